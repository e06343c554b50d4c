// Reports in-page (single page app) navigation to the app: AngularBridge.onHistoryUrlChanged(url).
(function () {
  if (!window.AngularBridge || window.__angularBridgeConnected) return;
  window.__angularBridgeConnected = true;
  function report() { window.AngularBridge.onHistoryUrlChanged(window.location.href); }
  ['pushState', 'replaceState'].forEach(function (name) {
    var original = history[name];
    history[name] = function () {
      var result = original.apply(this, arguments);
      report();
      return result;
    };
  });
  window.addEventListener('popstate', report);
  window.addEventListener('hashchange', report);
})();
