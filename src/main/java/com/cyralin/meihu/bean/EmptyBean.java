/*
 * Adds nothing to BaseInfo; it stands where a BaseInfo subtype is needed with no extra data.
 */
package com.cyralin.meihu.bean;

public class EmptyBean extends BaseInfo
{
}
