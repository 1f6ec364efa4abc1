package kd.fi.v2.fah.getvaluehandle;

/**
 * 账簿取值: built with no config; it carries nothing.
 */
public class AccountSystemGetValueServiceImpl {
}
