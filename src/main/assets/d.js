// Injected by MarkdownPreviewView after markdown.html loads: a tap on an image shows it natively.
(function () {
  document.addEventListener('click', function (e) {
    var el = e.target;
    if (el && el.tagName === 'IMG' && window.handler) {
      e.preventDefault();
      handler.showImage(el.getAttribute('src'));
    }
  }, true);
})();
