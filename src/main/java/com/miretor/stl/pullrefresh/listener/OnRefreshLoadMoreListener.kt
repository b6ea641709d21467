/*
 * Joins both callbacks, so one object can handle refreshes and loads.
 */
package com.miretor.stl.pullrefresh.listener

interface OnRefreshLoadMoreListener : OnRefreshListener, OnLoadMoreListener
