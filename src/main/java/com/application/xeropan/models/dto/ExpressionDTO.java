/*
 * Holds one expression: its text, a translation, an example sentence, image and audio assets, a
 * status and a list of references. It can be filled by Gson, by the six-argument constructor, or
 * through the nested builder. Each builder setter stores one value and returns the same builder,
 * so calls can be chained before build(). build() copies the builder's current values into a new
 * ExpressionDTO, so later builder calls do not change objects built earlier.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.ExpressionStatus;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressionDTO extends DTO {
    /**
     * JSON key expression_references; stays null when the six-argument constructor is used.
     */
    @SerializedName( value = "expression_references")
    private List<ExpressionReferencesDTO> expressionReferences;
    private String expression;
    @SerializedName( value = "translated_expression")
    private String translatedExpression;
    /**
     * The field name differs from its JSON key: Gson reads and writes exampleSentence under
     * "source".
     */
    @SerializedName(value = "source")
    private String exampleSentence;
    private AssetDTO image;
    private AssetDTO audio;
    private ExpressionStatus status;

    public ExpressionDTO() {
    }

    /**
     * Does not take references, so expressionReferences stays null.
     */
    public ExpressionDTO(String expression, String translatedExpression, String exampleSentence, AssetDTO image, AssetDTO audio, ExpressionStatus status) {
        this.expression = expression;
        this.translatedExpression = translatedExpression;
        this.exampleSentence = exampleSentence;
        this.image = image;
        this.audio = audio;
        this.status = status;
    }

    /**
     * Copies all seven builder fields; any value the builder never set stays null.
     */
    public ExpressionDTO(ExpressionDTOBuilder builder) {
        this.expression = builder.expression;
        this.translatedExpression = builder.translatedExpression;
        this.exampleSentence = builder.exampleSentence;
        this.image = builder.image;
        this.audio = builder.audio;
        this.status = builder.status;
        this.expressionReferences = builder.expressionReferences;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getTranslatedExpression() {
        return translatedExpression;
    }

    public void setTranslatedExpression(String translatedExpression) {
        this.translatedExpression = translatedExpression;
    }

    public String getExampleSentence() {
        return exampleSentence;
    }

    public void setExampleSentence(String exampleSentence) {
        this.exampleSentence = exampleSentence;
    }

    public AssetDTO getImage() {
        return image;
    }

    public void setImage(AssetDTO image) {
        this.image = image;
    }

    public AssetDTO getAudio() {
        return audio;
    }

    public void setAudio(AssetDTO audio) {
        this.audio = audio;
    }

    public ExpressionStatus getStatus() {
        return status;
    }

    public void setStatus(ExpressionStatus status) {
        this.status = status;
    }

    public List<ExpressionReferencesDTO> getExpressionReferences() {
        return expressionReferences;
    }

    public void setExpressionReferences(List<ExpressionReferencesDTO> expressionReferences) {
        this.expressionReferences = expressionReferences;
    }

    /**
     * Builder values start as null, and any of them can be overwritten by calling its setter
     * again; the last value set is the one build() uses.
     */
    public static class ExpressionDTOBuilder {
        private String expression;
        private String translatedExpression;
        private String exampleSentence;
        private AssetDTO image;
        private AssetDTO audio;
        private ExpressionStatus status;
        private List<ExpressionReferencesDTO> expressionReferences;

        public ExpressionDTOBuilder expression(String expression) {
            this.expression = expression;
            return this;
        }

        public ExpressionDTOBuilder translatedExpression(String translatedExpression) {
            this.translatedExpression = translatedExpression;
            return this;
        }

        public ExpressionDTOBuilder exampleSentence(String exampleSentence) {
            this.exampleSentence = exampleSentence;
            return this;
        }

        public ExpressionDTOBuilder image(AssetDTO image) {
            this.image = image;
            return this;
        }

        public ExpressionDTOBuilder audio(AssetDTO audio) {
            this.audio = audio;
            return this;
        }

        public ExpressionDTOBuilder status(ExpressionStatus status) {
            this.status = status;
            return this;
        }

        /**
         * Stores the list reference as given, so the built object and the caller share the same
         * list.
         */
        public ExpressionDTOBuilder expressionReferences(List<ExpressionReferencesDTO> expressionReferencesDTO) {
            this.expressionReferences = expressionReferencesDTO;
            return this;
        }

        /**
         * Every call returns a new ExpressionDTO, so one builder can produce several objects.
         */
        public ExpressionDTO build() {
            return new ExpressionDTO(this);
        }
    }
}
