/*
 * Empty class with no members, usable as a common supertype.
 */
package cn.fenvatro.hologram.base;

public class BaseBean {
}
