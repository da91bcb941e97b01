/*
 * Marker subtype adding no members to MxpiFilterOperation; its type alone marks the kind.
 */
package com.hp.vse.mx;

public interface MxpiFilterOperationEquals extends MxpiFilterOperation {
}
