/*
 * Contract for a stacked card that is filled from one mobile web item.
 */
package com.ixrania.surfie.views.web;

import com.ixrania.surfie.comm.responseentities.MobileWebItemResponseEntity;
import com.ixrania.surfie.views.baseviews.IStackedCard;

public interface IWebsiteView extends IStackedCard{
    void setData(MobileWebItemResponseEntity mobileWebItemResponseEntity);
}
