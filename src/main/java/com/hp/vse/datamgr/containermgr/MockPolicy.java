/*
 * Holds a fixed id, name and description given at construction and returns them through the
 * VSEPolicy getters. The edit, property and primary SRD page getters all return the same edit-page
 * path, and the delete getter returns a separate path. The SRD, report, historical report and
 * advanced report getters return null.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.repository.VSEPolicy;

public class MockPolicy implements VSEPolicy {
	private long id;

	private String name;

	private String description;

	public MockPolicy(long id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public long getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getEditPageURL() {
		return "/gwlm/configure/policies/editPolicy.jsp?command=edit";
	}

	public String getDeletePageURL() {
		return "/gwlm/configure/policies/deletePolicy.jsp";
	}

	public String getPropertyPageURL() {
		return "/gwlm/configure/policies/editPolicy.jsp?command=edit";
	}

	public String getPrimarySRDPageURL() {
		return "/gwlm/configure/policies/editPolicy.jsp?command=edit";
	}

	public String[] getSRDPageURL() {
		return null;
	}

	public String getReportPageURL() {
		return null;
	}

	public String getHistoricalReportPageURL() {
		return null;
	}

	public String getAdvancedReportPageURL() {
		return null;
	}

}
