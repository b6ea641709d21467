/*
 * Supplies app-wide legal links and contact details from the config held by AppDataRepository.
 * load asks the repository to fetch the config. The four link getters wrap a URL in an HTML anchor
 * with fixed Chinese link text, and the remaining getters return raw fields.
 */
package com.bralavia.ghs.global;

import com.bralavia.ghs.global.cache.AppDataRepository;
import com.bralavia.ghs.global.data.AppConfigProvider;

/**
 * Every value is read from AppDataRepository at call time, so results change after load reloads
 * the config.
 */
public class AgreementProvider implements AppConfigProvider {
    private AppDataRepository repository = new AppDataRepository();

    @Override
    public void load() {
        repository.loadAppConfig();
    }

    @Override
    public String getUserAgreementLink() {
        // The URL is placed inside single quotes in the anchor. If the field is null,
        // String.format writes the text "null" as the href.
        return String.format("<a href='%s'>《用户注册协议》</a>", repository.getAppDefaultInfo().registerAgreement);
    }

    @Override
    public String getPrivacyLink() {
        return String.format("<a href='%s'>《用户隐私协议》</a>", repository.getAppDefaultInfo().privacyAgreement);
    }

    @Override
    public String getServiceAgreementLink() {
        // This link uses the same registerAgreement URL as getUserAgreementLink and differs only
        // in its text.
        return String.format("<a href='%s'>《服务协议》</a>", repository.getAppDefaultInfo().registerAgreement);
    }

    @Override
    public String getPrivacyPolicyLink() {
        // This link uses the same privacyAgreement URL as getPrivacyLink and differs only in its
        // text.
        return String.format("<a href='%s'>《隐私政策》</a>", repository.getAppDefaultInfo().privacyAgreement);
    }

    @Override
    public String getHotline() {
        // The plain getters return the stored field as is, with no null check or formatting.
        return repository.getAppDefaultInfo().telephone;
    }

    @Override
    public String getWebsite() {
        return repository.getAppDefaultInfo().officialWebsite;
    }

    @Override
    public String getCopyright() {
        return repository.getAppDefaultInfo().copyright;
    }

    @Override
    public String getSlogan() {
        return repository.getAppDefaultInfo().slogan;
    }

    @Override
    public String getContactEmail() {
        return repository.getAppDefaultInfo().contactEmail;
    }

    @Override
    public String getOfficialAccountName() {
        return repository.getAppDefaultInfo().wxPublicName;
    }

    @Override
    public String getAddress() {
        return repository.getAppDefaultInfo().wxPublicAddress;
    }

    @Override
    public String getIcpNumber() {
        return repository.getAppDefaultInfo().icpNumber;
    }
}
