package com.miretor.btl.page

/** The page's dialog part. Holds no members the pages call; its implementation is the page's own. */
interface PageObserver
