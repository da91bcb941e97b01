/*
 * Filter step that is also a name and value attribute, convertible between forms.
 */
package com.hp.vse.mx;

public interface MxpiFilterOperation extends MxpiAttribute {

	com.hp.mx.soap.v5_2.server.MxpiFilterOperation toServerForm();

	MxpiFilterOperation toClientForm(VsMxpi mxpi);

}
