/*
 * Describes one lesson test as read from JSON: its title, instruction, grammar helper and text, a
 * numeric test type and page, audio, video and image assets, an expression, and two option lists.
 * Gson maps grammar_helper, test_type, test_options and test_graphical_options onto these fields.
 * Text is the only value with a setter, so it can be replaced after parsing while the rest stay as
 * received.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One test of a lesson: its texts, its type and page, its media, and its options.
 */
public class TestDTO extends DTO {

    private String title;
    private String instruction;

    @SerializedName(value = "grammar_helper")
    private String grammarHelper;

    private String text;

    /**
     * The type is a plain int rather than an enum, so its value is not checked here.
     */
    @SerializedName(value = "test_type")
    private int testType;

    private int page;
    private TestAssetDTO audio;
    private TestAssetDTO video;
    private TestAssetDTO image;
    private ExpressionDTO expression;

    @SerializedName(value = "test_options")
    private List<TestOptionsDTO> testOptions;

    @SerializedName(value = "test_graphical_options")
    private List<TestGraphicalOptionsDTO> testGraphicalOptions;

    public String getTitle() {
        return title;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getGrammarHelper() {
        return grammarHelper;
    }

    public String getText() {
        return text;
    }

    public int getTestType() {
        return testType;
    }

    public int getPage() {
        return page;
    }

    public TestAssetDTO getAudio() {
        return audio;
    }

    public TestAssetDTO getVideo() {
        return video;
    }

    public TestAssetDTO getImage() {
        return image;
    }

    public ExpressionDTO getExpression() {
        return expression;
    }

    public List<TestOptionsDTO> getTestOptions() {
        return testOptions;
    }

    public List<TestGraphicalOptionsDTO> getTestGraphicalOptions() {
        return testGraphicalOptions;
    }

    public void setText(String text) {
        this.text = text;
    }
}
