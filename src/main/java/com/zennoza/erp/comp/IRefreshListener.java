package com.zennoza.erp.comp;

/**
 * This Interface need to be added in the class where refresh functionality is
 * required. This method defines refresh functionality which is called when
 * Refresh Event is raised.
 */
public interface IRefreshListener {
	/*
	 * Method for implementing refresh code.
	 */
	abstract String onRefresh();
}
