package kd.fi.v2.fah.storage.impl;

/**
 * 补充字段
 */
public class SupplementaryField {
}
