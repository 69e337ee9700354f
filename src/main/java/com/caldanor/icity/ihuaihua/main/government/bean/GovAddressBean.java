package com.caldanor.icity.ihuaihua.main.government.bean;

/**
 * A place where a service guide is handled (/hall/{id}): the same fields as a hall.
 */
public class GovAddressBean extends HallDetailBean {
}
