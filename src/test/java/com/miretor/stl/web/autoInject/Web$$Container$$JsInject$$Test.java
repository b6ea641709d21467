package com.miretor.stl.web.autoInject;

import com.miretor.stl.web.dispatch.JsDispatchTest;
import com.miretor.stl.web.inject.JsInjectBinding;
import com.miretor.stl.web.inject.JsInjectProvider;

import java.util.Collections;
import java.util.List;

/** A JS table as the registry's scan finds it: module "test", method "echo". */
public class Web$$Container$$JsInject$$Test implements JsInjectProvider {
    @Override
    public List<JsInjectBinding> provideJsInject() {
        return Collections.singletonList(new JsInjectBinding(JsDispatchTest.EchoHandler.class, "test", "echo"));
    }
}
