package com.miretor.btl.page

/** The page's loader part. Holds no members the pages call; its implementation is the page's own. */
interface PageLoader
