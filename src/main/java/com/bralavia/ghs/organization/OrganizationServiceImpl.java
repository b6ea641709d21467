/*
 * Exposes organization directories through OrganizationApi. refresh asks the repository to load
 * the directories, while getOrganizations only reads whatever the repository has cached when it is
 * called and starts no load itself.
 */
package com.bralavia.ghs.organization;

import com.bralavia.ghs.organization.api.OrganizationApi;
import com.bralavia.ghs.organization.api.OrganizationBrief;
import com.bralavia.ghs.organization.data.OrganizationRepository;

import java.util.List;

public class OrganizationServiceImpl implements OrganizationApi {

    private OrganizationRepository repository = new OrganizationRepository();

    @Override
    public void refresh() {
        repository.loadDirectories();
    }

    @Override
    public List<OrganizationBrief> getOrganizations() {
        return repository.getCachedDirectories().items;
    }
}
