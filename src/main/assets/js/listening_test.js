/*
 * Listening gap page of exercise type 8.
 *
 * Markup: three gaps, each <span class="gap" data-audio="5001" data-text="family">_____</span>,
 * where data-audio is the id of the content asset that says the missing word (the app loads it
 * into one of its three sound tiles) and data-text is the word shown on correction.
 *
 * The app calls mehetTestType8() once the page has loaded, add(gap, tile, audioId) when the user
 * puts a sound tile into the chosen gap, checkTest() on Check, setElemClickable() once the result
 * is shown and correctionTest() when the user asks for the correct answer. The page reports back
 * through the "android" bridge.
 */

var filled = {};        // gap index -> audio id of the tile put into it
var checked = false;
var clickable = false;  // after the result: a tap on a gap plays its word

function gaps() {
    return $('.gap');
}

function filledCount() {
    return Object.keys(filled).length;
}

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

/** Marks the gap as the one the next tile goes into. */
function selectGap(index) {
    var gap = gaps().removeClass('selected').eq(index);
    gap.addClass('selected');
    android.setTags(index, gap.attr('data-audio'));
}

function mehetTestType8() {
    var audioIds = [];
    filled = {};
    checked = false;
    clickable = false;

    gaps().each(function (index) {
        audioIds.push(parseInt($(this).attr('data-audio'), 10));
        $(this).off('click').on('click', function () {
            gapClicked(index);
        });
    });

    android.setGapsCount(gaps().length);
    android.setFilledGaps(0);
    if (gaps().length > 0) {
        selectGap(0);
    }
    android.addAudio(audioIds);
    android.showWebView();
}

/**
 * Before the check a tap chooses the gap; a tile already in it goes back to the app. After the
 * result a tap plays the gap's word.
 */
function gapClicked(index) {
    var gap = gaps().eq(index);

    if (clickable) {
        android.playCorrectAudio(parseInt(gap.attr('data-audio'), 10));
        return;
    }
    if (checked) {
        return;
    }

    var given = filled[index];
    if (given !== undefined) {
        delete filled[index];
        gap.text('_____').removeClass('filled');
        android.setFilledGaps(filledCount());
    }
    selectGap(index);
    android.setEnableAudio(true, given === undefined ? '' : String(given));
}

function add(index, tile, audioId) {
    if (checked) {
        return;
    }
    gaps().eq(index).text(tile).addClass('filled').removeClass('selected');
    filled[index] = audioId;
    android.setFilledGaps(filledCount());

    var next = nextEmptyGap(index);
    if (next >= 0) {
        selectGap(next);
        android.setEnableAudio(true, '');
    }
}

/** Right when every gap holds the tile of its own word; right gaps show the word. */
function checkTest() {
    checked = true;
    var right = true;

    gaps().removeClass('selected').each(function (index) {
        var ok = String(filled[index]) === $(this).attr('data-audio');
        if (ok) {
            $(this).text($(this).attr('data-text')).addClass('right');
        } else {
            $(this).addClass('wrong');
            right = false;
        }
    });

    android.setTestResult(right);
}

function setElemClickable() {
    clickable = true;
    gaps().addClass('clickable');
}

function correctionTest() {
    gaps().each(function () {
        $(this).text($(this).attr('data-text')).removeClass('wrong').addClass('corrected');
    });
}
