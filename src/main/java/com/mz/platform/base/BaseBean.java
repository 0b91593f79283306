/*
 * Serializable root type the other beans extend, with a fixed version id.
 */
package com.mz.platform.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
