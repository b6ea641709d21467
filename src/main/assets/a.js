// Injected by BaseWebViewFragment when a page finishes loading. Gives the page a function form of the
// bridge: appCall(module, method, params, fn) posts through appJS.postMessage with a one-time global
// callback that receives the native reply; then tells the page the bridge is ready.
(function () {
  if (window.appCall || !window.appJS) return;
  var seq = 0;
  window.appCall = function (module, method, params, fn) {
    var name = '__appReply' + (++seq);
    window[name] = function () {
      delete window[name];
      if (fn) fn.apply(null, arguments);
    };
    return appJS.postMessage(module, method, JSON.stringify(params || {}), name);
  };
  var ready = document.createEvent('Event');
  ready.initEvent('appJSReady', true, true);
  document.dispatchEvent(ready);
})();
