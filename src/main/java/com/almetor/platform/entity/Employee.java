/*
 * Sample row with an inherited id and a home address; homeAddr has no accessors, so only toString
 * shows it.
 */
package com.almetor.platform.entity;

/**
 * 数据库示例 (FragmentDB) 的员工表 (DBUtils 表).
 */
public class Employee extends BaseEntity {

    //家庭住址
    private String homeAddr;

    @Override
    public String toString() {
        return "Employee{" +
                "id=" + getId() +
                ", homeAddr='" + homeAddr + '\'' +
                '}';
    }
}
