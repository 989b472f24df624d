package com.ixtenix.delicacy.bean;

/**
 * 项目团队成员（ProjectDetailBean.teamInfo）；未读取任何字段
 */
public class TeamBean {
}
