/*
 * Holds an array of filter operations and converts the filter in either direction by converting
 * each operation in turn. toServerForm builds a new server filter from each operation's server
 * form. toClientForm asks the given VsMxpi for an empty filter and fills it with client-form
 * operations. Static helpers apply these conversions to whole arrays.
 */
package com.hp.vse.mx;

public class MxpiFilterImpl implements MxpiFilter {

	private MxpiFilterOperation[] operations;

	/**
	 * Stores the caller's array by reference, and getOperations returns that same array, so
	 * changes to it are seen here.
	 */
	public MxpiFilterImpl(MxpiFilterOperation[] operations) {
		this.operations = operations;
	}

	/**
	 * @see com.hp.vse.mx.MxpiFilter#getOperations()
	 */
	public MxpiFilterOperation[] getOperations() {
		return operations;
	}

	/**
	 * @see com.hp.vse.mx.MxpiFilter#setOperations(com.hp.vse.mx.MxpiFilterOperation[])
	 */
	public void setOperations(MxpiFilterOperation[] operations) {
		this.operations = operations;
	}

	public com.hp.mx.soap.v5_2.server.MxpiFilter toServerForm() {
		com.hp.mx.soap.v5_2.server.MxpiFilter filter = new com.hp.mx.soap.v5_2.server.MxpiFilter();
		// The operations array must be set before converting, since its length sizes the result.
		// An empty array gives a server filter with zero operations.
		com.hp.mx.soap.v5_2.server.MxpiFilterOperation[] newOperations = new com.hp.mx.soap.v5_2.server.MxpiFilterOperation[operations.length];
		for (int i = 0; i < operations.length; i++) {
			newOperations[i] = operations[i].toServerForm();
		}
		filter.setOperations(newOperations);
		return filter;
	}

	/**
	 * The result comes from mxpi.newMxpiFilter, so its concrete class is whatever that factory
	 * returns, not necessarily MxpiFilterImpl.
	 */
	public MxpiFilter toClientForm(VsMxpi mxpi) {
		MxpiFilter filter = mxpi.newMxpiFilter();
		MxpiFilterOperation[] newOperations = new MxpiFilterOperation[operations.length];
		for (int i = 0; i < operations.length; i++) {
			newOperations[i] = operations[i].toClientForm(mxpi);
		}
		filter.setOperations(newOperations);
		return filter;
	}

	/**
	 * Converts element by element, keeping order. The filters array and each of its elements must
	 * be non-null.
	 */
	public static final com.hp.mx.soap.v5_2.server.MxpiFilter[] toServerArray(
			MxpiFilter[] filters) {
		com.hp.mx.soap.v5_2.server.MxpiFilter[] result = new com.hp.mx.soap.v5_2.server.MxpiFilter[filters.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = filters[i].toServerForm();
		}
		return result;
	}

	/**
	 * Same element-wise conversion toward client form, using the given mxpi for every element.
	 */
	public static final MxpiFilter[] toClientArray(VsMxpi mxpi,
			MxpiFilter[] filters) {
		MxpiFilter[] result = new MxpiFilter[filters.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = filters[i].toClientForm(mxpi);
		}
		return result;
	}
}
