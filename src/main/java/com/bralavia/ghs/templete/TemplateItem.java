/*
 * A data item that names the Templates value deciding how TemplateAdapter renders it.
 */
package com.bralavia.ghs.templete;

/*数据实体类基类*/
public interface TemplateItem {
    Templates getTemplate();
}
