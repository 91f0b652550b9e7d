/*
 * Lesson content and help pages (the content page of a lesson and the grammar / content help
 * panel of an exercise).
 *
 * Markup: an expression of the lesson is <b class="expression" data-id="3">family</b>, with the
 * expression's id; a tap on it opens its word card. Where the page offers it
 * (onClickTextForTranslation), a tap on any other word asks for that word's translation.
 *
 * The app calls contentEvent() once the page has loaded and getFirstExpressionData() when the
 * tutorial needs the place of the first expression.
 */

function contentEvent() {
    $('.expression').off('click').on('click', function (event) {
        event.stopPropagation();
        android.onClickExpression(String($(this).attr('data-id')));
    });

    if (typeof android.onClickTextForTranslation !== 'undefined') {
        $('body').off('click').on('click', function (event) {
            var word = wordAt(event.clientX, event.clientY);
            if (word !== '') {
                android.onClickTextForTranslation(word);
            }
        });
    }
}

/** The word under the given point of the page, or "". */
function wordAt(x, y) {
    var range = document.caretRangeFromPoint ? document.caretRangeFromPoint(x, y) : null;
    if (range === null || range.startContainer.nodeType !== Node.TEXT_NODE) {
        return '';
    }
    var text = range.startContainer.textContent;
    var start = range.startOffset;
    var end = range.startOffset;
    var letter = /[A-Za-z\u00C0-\u024F'\-]/;

    while (start > 0 && letter.test(text.charAt(start - 1))) {
        start--;
    }
    while (end < text.length && letter.test(text.charAt(end))) {
        end++;
    }
    return text.substring(start, end);
}

/** Reports the id and the box (in CSS pixels) of the first expression on the page. */
function getFirstExpressionData() {
    var first = $('.expression').first();
    if (first.length === 0 || typeof android.onFirstExpressionLoaded === 'undefined') {
        return;
    }
    var box = first[0].getBoundingClientRect();
    android.onFirstExpressionLoaded(parseInt(first.attr('data-id'), 10),
            Math.round(box.top), Math.round(box.left), Math.round(box.width), Math.round(box.height));
}
