// Hides the site's own header, navigation and footer panels; the app shows its own toolbar.
(function () {
  var panels = document.querySelectorAll('header, nav, footer');
  for (var i = 0; i < panels.length; i++) panels[i].style.display = 'none';
})();
