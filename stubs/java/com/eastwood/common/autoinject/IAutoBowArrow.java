// Stand-in for the interface of EastWood's auto-inject library (com.eastwood.common:auto-inject):
// one init step, run by whoever calls shoot().
package com.eastwood.common.autoinject;

public interface IAutoBowArrow {
    void shoot();
}
