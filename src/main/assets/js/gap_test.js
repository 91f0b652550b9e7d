/*
 * Gap filling page of exercise types 5 and 15.
 *
 * Markup: each gap is <span class="gap" data-tags="am;is;are" data-correct="am">_____</span>.
 * data-tags are the choices offered for the gap (type 15 shows them on 4 buttons, so it needs at
 * least 4); data-correct is the right choice, or several accepted ones separated by ";" with the
 * expected one first.
 *
 * The app calls startProcessing() (type 5) or mehet() (type 15) once the page has loaded,
 * setTestTag(gap, tag) when the user picks a tag, checkTest() on Check and correctionTest() when
 * the user asks for the correct answer. The page reports back through the "android" bridge.
 */

var filled = {};      // gap index -> the tag put into it
var checked = false;

function gaps() {
    return $('.gap');
}

function filledCount() {
    return Object.keys(filled).length;
}

function answersOf(gap) {
    return String($(gap).attr('data-correct')).split(';');
}

/** The next empty gap after the given one (wrapping round), or -1 when every gap is filled. */
function nextEmptyGap(from) {
    var count = gaps().length;
    for (var step = 1; step <= count; step++) {
        var index = (from + step) % count;
        if (!(index in filled)) {
            return index;
        }
    }
    return -1;
}

/** Marks the gap as the one being filled and hands its tags to the app. */
function selectGap(index) {
    var gap = gaps().removeClass('selected').eq(index);
    gap.addClass('selected');
    android.setTags(index, gap.attr('data-tags'));
}

function startProcessing() {
    filled = {};
    checked = false;

    gaps().each(function (index) {
        $(this).off('click').on('click', function () {
            // A gap can be chosen again to change its tag until the test is checked.
            if (!checked) {
                selectGap(index);
            }
        });
    });

    android.setGapsCount(gaps().length);
    android.setFilledGaps(0);
    if (gaps().length > 0) {
        selectGap(0);
    }
    android.showWebView();
}

function mehet() {
    startProcessing();
}

function setTestTag(index, tag) {
    if (checked) {
        return;
    }
    gaps().eq(index).text(tag).addClass('filled').removeClass('selected');
    filled[index] = tag;

    android.setFilledGaps(filledCount());
    android.setTestTagListener();

    var next = nextEmptyGap(index);
    if (next >= 0) {
        selectGap(next);
    }
}

/**
 * Right when every gap holds an accepted answer. The answer ids are the tag positions, in the
 * first gap whose tag is not the expected one, of the user's tag and of the expected tag; they
 * are equal when every gap holds its expected tag.
 */
function checkTest() {
    checked = true;
    var right = true;
    var userAnswer = 0;
    var correctAnswer = 0;
    var differs = false;

    gaps().removeClass('selected').each(function (index) {
        var tags = String($(this).attr('data-tags')).split(';');
        var answers = answersOf(this);
        var given = filled[index];
        var ok = answers.indexOf(given) >= 0;

        $(this).addClass(ok ? 'right' : 'wrong');
        if (!ok) {
            right = false;
        }
        if (!differs && given !== answers[0]) {
            differs = true;
            userAnswer = tags.indexOf(given);
            correctAnswer = tags.indexOf(answers[0]);
        }
    });

    android.rightOrUserAnswer(right);
    android.setTestResult(right, userAnswer, correctAnswer);
}

/** Puts the expected answers into the gaps and sends the corrected text, answers in bold. */
function correctionTest() {
    gaps().each(function () {
        $(this).text(answersOf(this)[0]).removeClass('wrong').addClass('corrected');
    });

    var copy = $('body').clone();
    copy.find('script, link').remove();
    copy.find('.gap').each(function () {
        $(this).replaceWith($('<b>').text(answersOf(this)[0]));
    });
    var text = $.trim(copy.find('.content').length ? copy.find('.content').html() : copy.html());

    android.showCorrectionPopup(text.replace(/(<br\s*\/?>\s*)+$/, ''));
}
