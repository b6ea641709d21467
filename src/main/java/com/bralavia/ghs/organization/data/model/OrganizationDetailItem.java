/*
 * A CourseItem subtype that adds no fields or behaviour.
 */
package com.bralavia.ghs.organization.data.model;

import com.bralavia.ghs.base.data.CourseItem;

public class OrganizationDetailItem extends CourseItem {
}
