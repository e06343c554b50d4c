// Gives the page's meta title (og:title, else title) to the app: JsBridge.setTitleByJs(title).
(function () {
  var meta = document.querySelector('meta[property="og:title"]') || document.querySelector('meta[name="title"]');
  if (window.JsBridge && meta && meta.content) window.JsBridge.setTitleByJs(meta.content);
})();
