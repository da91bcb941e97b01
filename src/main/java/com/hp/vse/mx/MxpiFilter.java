/*
 * Contract for a filter made of operations that converts between server and client form.
 */
package com.hp.vse.mx;

public interface MxpiFilter {

	MxpiFilterOperation[] getOperations();

	void setOperations(MxpiFilterOperation[] operations);

	com.hp.mx.soap.v5_2.server.MxpiFilter toServerForm();

	MxpiFilter toClientForm(VsMxpi mxpi);
}
