/*
 * Maps each block type name to the ViewMaker class that renders it, and also supplies RecyclerView
 * view types: a constant's ordinal is its view type. findViewMaker and makeInstance turn that
 * number back into a maker. Unknown names and out-of-range types fall back to LOCAL_EMPTY.
 * makeInstance builds makers by reflection through a constructor taking a FragmentActivity.
 */
package com.bralavia.ghs.templete;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.util.LogUtil;
import com.bralavia.ghs.templete.block.BannerTop2Renderer;
import com.bralavia.ghs.templete.block.BannerTopRenderer;
import com.bralavia.ghs.templete.block.BannerTopTextRenderer;
import com.bralavia.ghs.templete.block.ConsultListRenderer;
import com.bralavia.ghs.templete.block.CourseBlock;
import com.bralavia.ghs.templete.block.EmployBlock;
import com.bralavia.ghs.templete.block.FunctionBarRenderer;
import com.bralavia.ghs.templete.block.GridRenderer;
import com.bralavia.ghs.templete.block.InstitutionBlock;
import com.bralavia.ghs.templete.block.PromoteBlock;
import com.bralavia.ghs.templete.block.EmptyBlock;
import com.bralavia.ghs.templete.block.SeparatorBlock;
import com.bralavia.ghs.templete.block.ScrollBannerBlock;
import com.bralavia.ghs.templete.block.SquareBoxBlock;
import com.bralavia.ghs.templete.block.SquareBox2Block;
import com.bralavia.ghs.templete.block.SquareBoxTemplate;
import com.bralavia.ghs.templete.block.TextGuideTemplate;

import java.lang.reflect.Constructor;

/**
 * Constant names must match the type strings given to findTemplate exactly, and reordering the
 * constants changes every view type number.
 */
public enum Templates {
    t_top_banner(BannerTopRenderer.class),
    t_top_banner2(BannerTop2Renderer.class),
    t_function_bar(FunctionBarRenderer.class),
    t_square_box(SquareBoxBlock.class),
    t_list_promote(PromoteBlock.class),
    t_grid_2(GridRenderer.class),
    t_list_consult(ConsultListRenderer.class),
    t_list_offer(EmployBlock.class),
    t_scroll_banner(ScrollBannerBlock.class),
    t_text_guide(TextGuideTemplate.class),
    t_list_course(CourseBlock.class),
    t_square_box2(SquareBox2Block.class),
    t_top_text_banner(BannerTopTextRenderer.class),
    t_square_box3(SquareBoxTemplate.class),
    t_institution_list(InstitutionBlock.class),

    //local
    LOCAL_EMPTY(EmptyBlock.class, false),
    LOCAL_SEPARATOR(SeparatorBlock.class, false),

    ;

    /**
     * Only LOCAL_EMPTY and LOCAL_SEPARATOR set this to false; every other constant keeps true.
     */
    private boolean inOneRow = true;

    private Class<? extends ViewMaker> templateCls;

    Templates(Class<? extends ViewMaker> templateCls) {
        this.templateCls = templateCls;
    }

    Templates(Class<? extends ViewMaker> templateCls, boolean oneRow) {
        this.templateCls = templateCls;
        this.inOneRow = oneRow;
    }

    /**
     * The ordinal serves as the view type: t_grid_2 is 5, and findViewMaker reads values()[5] to
     * get GridRenderer back.
     */
    public int getLocalViewType() {
        return ordinal();
    }

    public boolean isInOneRow() {
        return this.inOneRow;
    }

    public static Templates findTemplate(String type) {
        Templates temp = null;
        try {
            // valueOf throws for a name with no exact match and for null; both are caught, logged
            // and turned into LOCAL_EMPTY.
            temp = valueOf(type);
        } catch (Throwable ignored) {
            LogUtil.error("template(%s) is not support", type);
        }
        return temp == null ? LOCAL_EMPTY : temp;
    }

    public static Class<? extends ViewMaker> findViewMaker(int localType) {
        Templates temp = null;
        try {
            // An index outside 0 to 16 throws ArrayIndexOutOfBoundsException, which is logged and
            // replaced by LOCAL_EMPTY's class.
            temp = values()[localType];
        } catch (Throwable e) {
            LogUtil.logException(e);
        }
        return temp == null ? LOCAL_EMPTY.templateCls : temp.templateCls;
    }

    /*创建ViewMaker对象*/
    public static ViewMaker makeInstance(FragmentActivity activity, int localType) {
        Class<? extends ViewMaker> cls = findViewMaker(localType);
        cls = cls == null ? LOCAL_EMPTY.templateCls : cls;
        ViewMaker maker = null;
        try {
            // Each maker class needs a constructor taking exactly a FragmentActivity; if it is
            // missing or throws, the error is swallowed and null is returned.
            Constructor constructor = cls.getDeclaredConstructor(FragmentActivity.class);
            maker = (ViewMaker) constructor.newInstance(activity);
        } catch (Throwable ignored) {
        }
        return maker;
    }

    public Class<? extends ViewMaker> getTemplateCls() {
        return this.templateCls;
    }

}
