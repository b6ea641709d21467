package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.Views.obj;

/** Stand-in server (stubs/server): app configuration, dictionaries, sign-in, sessions and the user's profile. */
class GhsAccountApi {
    private static final String PHONE = "1\\d{10}";
    private static final String ID_CARD = "\\d{17}[\\dXx]";

    private final Store store;

    GhsAccountApi(Store store) {
        this.store = store;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/app/config/info", req -> store.seed.getJSONObject("appConfig"));
        r.put("/app/config/address", req -> obj("dateVersion", store.seed.getString("areaVersion"), "province", store.list("regions")));
        r.put("/app/config/schools", this::schools);
        r.put("/app/config/time", req -> obj("time", store.now()));
        r.put("/app/course/category", this::categories);
        r.put("/app/spread/route", this::spread);
        r.put("/app/login/sms", this::requestSms);
        r.put("/app/login/sms/verify", this::loginSms);
        r.put("/app/login/oauth", this::loginOAuth);
        r.put("/app/login/bind", this::bindPhone);
        r.put("/app/personas/basic", this::personasBasic);
        r.put("/app/personas/options", this::eduInformation);
        r.put("/app/personas/submit", this::personasSubmit);
        r.put("/app/user/info", req -> profile(req.user()));
        r.put("/app/user/update", this::updateProfile);
        r.put("/app/user/spread", this::spreadInfo);
    }

    private Object schools(Req req) {
        JSONArray list = new JSONArray();
        for (Object name : store.list("schools")) {
            list.add(obj("schoolName", name));
        }
        return obj("dataVersion", store.seed.getString("schoolVersion"), "list", list);
    }

    /** The category tree with each node's level (1, 2, 3). */
    private Object categories(Req req) {
        JSONArray tops = new JSONArray();
        for (JSONObject top : Store.objects(store.list("categories"))) {
            JSONArray subs = new JSONArray();
            for (JSONObject sub : Store.objects(top.getJSONArray("children"))) {
                JSONArray leaves = new JSONArray();
                for (JSONObject leaf : Store.objects(sub.getJSONArray("children"))) {
                    leaves.add(obj("categoryId", leaf.getString("categoryId"), "categoryTitle", leaf.getString("categoryTitle"), "level", 3));
                }
                subs.add(obj("categoryId", sub.getString("categoryId"), "categoryTitle", sub.getString("categoryTitle"), "level", 2, "children", leaves));
            }
            tops.add(obj("categoryId", top.getString("categoryId"), "categoryTitle", top.getString("categoryTitle"), "level", 1, "children", subs));
        }
        return obj("list", tops);
    }

    /** A spread code: a campaign link (route, expiry) or a user's own spread id. */
    private Object spread(Req req) {
        String code = req.need("spreadInfo", "推广码");
        JSONObject link = Store.findIn(store.list("spreads"), "spreadId", code);
        if (link != null) {
            return obj("routeUrl", link.getString("routeUrl"), "spreadId", code, "hasExpired", store.at(link, "endDays") < store.now());
        }
        if (Store.findIn(store.list("users"), "mySpreadId", code) != null) {
            return obj("routeUrl", "", "spreadId", code, "hasExpired", false);
        }
        throw ApiError.notFound("推广码");
    }

    private Object requestSms(Req req) {
        String phone = req.need("telephone", "手机号");
        if (!phone.matches(PHONE)) {
            throw ApiError.invalid("手机号");
        }
        String type = req.need("smsType", "短信类型");
        if (!type.equals("login") && !type.equals("bindPhone")) {
            throw ApiError.invalid("短信类型");
        }
        return obj("smsVerifyToken", store.issueSms(phone, type));
    }

    /** SMS sign-in: a known phone signs in, a new one gets an account. */
    private Object loginSms(Req req) {
        String phone = checkedPhone(req);
        String code = req.need("smsCode", "验证码");
        store.checkSms(phone, code, req.need("smsVerifyToken", "验证码"), "login");
        JSONObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone);
            bindSpread(user, req.str("spreadId"));
        }
        return store.signIn(user);
    }

    /**
     * WeChat sign-in: the account is keyed by the auth info's uid/openid/unionid. A bound account
     * signs in; an unbound one answers needBindTelephone with its userAccountId.
     */
    private Object loginOAuth(Req req) {
        String type = req.need("authType", "授权方式");
        if (!type.equals("weixin")) {
            throw ApiError.invalid("授权方式");
        }
        JSONObject auth = req.obj("authInfo");
        String key = null;
        if (auth != null) {
            for (String k : new String[]{"uid", "openid", "openId", "unionid", "unionId", "accessToken", "name"}) {
                if (!Store.isEmpty(auth.getString(k))) {
                    key = auth.getString(k);
                    break;
                }
            }
        }
        if (key == null) {
            throw ApiError.missing("授权信息");
        }
        JSONObject account = store.wxAccounts.get(key);
        if (account == null) {
            account = obj("accountId", store.nextId("wa-"), "userId", null, "name", auth.getString("name"),
                    "avatar", auth.getString("iconUrl"), "gender", auth.getString("gender"));
            store.wxAccounts.put(key, account);
        }
        JSONObject user = account.getString("userId") == null ? null : store.userById(account.getString("userId"));
        if (user == null) {
            return obj("userAccountId", account.getString("accountId"), "needBindTelephone", true);
        }
        JSONObject info = store.signIn(user);
        info.put("userAccountId", account.getString("accountId"));
        return info;
    }

    private Object bindPhone(Req req) {
        String phone = checkedPhone(req);
        String code = req.need("smsCode", "验证码");
        String accountId = req.need("accountId", "授权账号");
        req.need("authType", "授权方式");
        JSONObject account = null;
        for (JSONObject a : store.wxAccounts.values()) {
            if (accountId.equals(a.getString("accountId"))) {
                account = a;
            }
        }
        if (account == null) {
            throw ApiError.notFound("授权账号");
        }
        store.checkSms(phone, code, req.need("smsVerifyToken", "验证码"), "bindPhone");
        JSONObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone);
            if (account.getString("avatar") != null) {
                user.put("avatar", account.getString("avatar"));
            }
            bindSpread(user, req.str("spreadId"));
        }
        account.put("userId", user.getString("userId"));
        JSONObject info = store.signIn(user);
        info.put("userAccountId", accountId);
        return info;
    }

    private String checkedPhone(Req req) {
        String phone = req.need("telephone", "手机号");
        if (!phone.matches(PHONE)) {
            throw ApiError.invalid("手机号");
        }
        return phone;
    }

    private Object personasBasic(Req req) {
        JSONObject user = req.user();
        String gender = req.need("gender", "性别");
        if (!gender.equals("男") && !gender.equals("女")) {
            throw ApiError.invalid("性别");
        }
        String nick = req.need("nick", "昵称");
        user.put("gender", gender);
        user.put("nick", nick);
        bindSpread(user, req.str("spreadId"));
        return "保存成功";
    }

    /** Keeps the spread code the user came with, when it is a known one and not the user's own. */
    private void bindSpread(JSONObject user, String code) {
        if (code == null || code.equals(user.getString("mySpreadId"))) {
            return;
        }
        if (Store.findIn(store.list("spreads"), "spreadId", code) != null
                || Store.findIn(store.list("users"), "mySpreadId", code) != null) {
            user.put("spreadId", code);
        }
    }

    /** The option lists the request names in {@code keys}. */
    private Object eduInformation(Req req) {
        JSONArray keys = req.list("keys");
        if (keys == null || keys.isEmpty()) {
            throw ApiError.missing("keys");
        }
        JSONObject edu = store.seed.getJSONObject("eduInfo");
        JSONObject out = new JSONObject(true);
        for (Object k : keys) {
            JSONArray options = edu.getJSONArray(String.valueOf(k));
            if (options == null) {
                throw ApiError.invalid(String.valueOf(k));
            }
            out.put(String.valueOf(k), options);
        }
        return out;
    }

    private String optionValue(String list, String key, String label) {
        JSONObject option = Store.findIn(store.seed.getJSONObject("eduInfo").getJSONArray(list), "key", key);
        if (option == null) {
            throw ApiError.invalid(label);
        }
        return option.getString("value");
    }

    private Object personasSubmit(Req req) {
        JSONObject user = req.user();
        String attribute = req.need("userAttribute", "身份");
        optionValue("attributeList", attribute, "身份");
        JSONArray targets = req.list("target");
        if (targets == null || targets.isEmpty()) {
            throw ApiError.missing("学习目标");
        }
        for (Object t : targets) {
            optionValue("targetList", String.valueOf(t instanceof JSONObject ? ((JSONObject) t).getString("key") : t), "学习目标");
        }
        String profession = req.str("profession");
        String education = req.str("education");
        String entry = req.str("entryDate");
        String graduation = req.str("graduationDate");
        if (entry != null && graduation != null && entry.compareTo(graduation) > 0) {
            throw new ApiError(400, "毕业时间不能早于入学时间");
        }
        user.put("userClassify", attribute);
        if (req.str("schoolName") != null) {
            user.put("school", req.str("schoolName"));
        }
        if (profession != null) {
            user.put("specialty", optionValue("professionList", profession, "专业"));
            user.put("specialtyKey", profession);
        }
        if (education != null) {
            user.put("schoolDiplomass", optionValue("educationList", education, "学历"));
            user.put("schoolDiplomassKey", education);
        }
        if (entry != null) {
            user.put("entryDate", entry);
        }
        if (graduation != null) {
            user.put("graduationDate", graduation);
        }
        user.put("targets", targets);
        user.put("personasDone", true);
        return "提交成功";
    }

    /** UserProfile. wkPassword goes out AES-encrypted when a key is set (see wkPassword). */
    private Object profile(JSONObject u) {
        JSONObject p = new JSONObject(true);
        for (String k : new String[]{"telephone", "nick", "realname", "idCard", "avatar", "gender", "school",
                "schoolDiplomassKey", "schoolDiplomass", "specialtyKey", "specialty", "userClassify", "address",
                "provinceId", "cityId", "entryDate", "graduationDate", "wkAccount", "inviteCode"}) {
            p.put(k, u.getString(k));
        }
        p.put("hasVideoCourse", u.getBooleanValue("hasVideoCourse"));
        p.put("wkPassword", wkPassword(u.getString("wkPassword")));
        return p;
    }

    /**
     * The app decrypts wkPassword with its own AES key and iv (AES/CBC/PKCS5Padding, Base64). The
     * server encrypts with the key and iv given by the system properties ghs.server.aesKey and
     * ghs.server.aesIv (or the seed's "aes" {key, iv}); without them the value goes out as stored.
     */
    String wkPassword(String plain) {
        JSONObject aes = store.seed.getJSONObject("aes");
        String key = System.getProperty("ghs.server.aesKey", aes == null ? null : aes.getString("key"));
        String iv = System.getProperty("ghs.server.aesIv", aes == null ? null : aes.getString("iv"));
        if (plain == null || key == null || iv == null) {
            return plain;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException("bad ghs.server.aesKey / aesIv", e);
        }
    }

    /** Profile saved from the profile screen; fields left out keep their values. */
    private Object updateProfile(Req req) {
        JSONObject user = req.user();
        String nick = req.need("nick", "昵称");
        if (req.need("realname", "姓名").length() < 2) {
            throw new ApiError(400, "姓名不少于2位");
        }
        req.need("address", "所在城市");
        String idCard = req.str("idCard");
        if (idCard != null && !idCard.matches(ID_CARD)) {
            throw ApiError.invalid("身份证号");
        }
        String gender = req.str("gender");
        if (gender != null && !gender.equals("男") && !gender.equals("女")) {
            throw ApiError.invalid("性别");
        }
        String provinceId = req.str("provinceId");
        String cityId = req.str("cityId");
        if (provinceId != null) {
            JSONObject province = Store.findIn(store.list("regions"), "provinceId", provinceId);
            if (province == null || (cityId != null && Store.findIn(province.getJSONArray("city"), "cityId", cityId) == null)) {
                throw ApiError.invalid("所在地区");
            }
        }
        String entry = req.str("entryDate");
        String graduation = req.str("graduationDate");
        if (entry != null && graduation != null && entry.compareTo(graduation) > 0) {
            throw new ApiError(400, "毕业时间不能早于入学时间");
        }
        String specialtyKey = req.str("specialtyKey");
        if (specialtyKey != null) {
            optionValue("professionList", specialtyKey, "专业");
        }
        String diplomaKey = req.str("schoolDiplomassKey");
        if (diplomaKey != null) {
            optionValue("educationList", diplomaKey, "学历");
        }
        user.put("nick", nick);
        for (String k : new String[]{"userClassify", "realname", "gender", "address", "provinceId", "cityId", "school",
                "specialty", "specialtyKey", "entryDate", "graduationDate", "inviteCode", "schoolDiplomass", "schoolDiplomassKey"}) {
            if (req.str(k) != null) {
                user.put(k, req.str(k));
            }
        }
        if (idCard != null) {
            user.put("idCard", idCard.toUpperCase());
        }
        bindSpread(user, req.str("inviteCode"));
        return "保存成功";
    }

    /** The signed-in user's own spread id with its QR image. */
    private Object spreadInfo(Req req) {
        JSONObject user = req.user();
        String id = user.getString("mySpreadId");
        if (Store.isEmpty(id)) {
            return obj("spreadId", "", "qrUrl", "", "tips", "");
        }
        return obj("spreadId", id, "qrUrl", "/h5/spread?sm=" + id,
                "tips", "好友扫码或填写推广码 <font color='#F76507'>" + id + "</font> 购课，你将获得积分奖励");
    }
}
