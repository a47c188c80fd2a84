package com.ixrania.surfie.views;

import com.ixrania.surfie.comm.responseentities.ViolationResponseEntity;

/**
 * Implemented by views that display one violation record.
 */
public interface IViolationView {
	public void setData(ViolationResponseEntity data);
}
