package com.cyleno.predictor;

public class SettingsHandler {
    private int minPatternSize = 2;
    private int maxPatternSize = 30;
    private int validationCount = 7;
    private double weightMin = 1.;
    private double weightMax = 1.;
    private double weightStep = .05;
    private double weightDecreaseStep = 0.;

    /**
     * @return the maxPatternSize
     */
    public int getMaxPatternSize() {
        return maxPatternSize;
    }

    /**
     * @param maxPatternSize the maxPatternSize to set
     */
    public void setMaxPatternSize(int maxPatternSize) {
        this.maxPatternSize = maxPatternSize;
    }

    /**
     * @return the minPatternSize
     */
    public int getMinPatternSize() {
        return minPatternSize;
    }

    /**
     * @param minPatternSize the minPatternSize to set
     */
    public void setMinPatternSize(int minPatternSize) {
        this.minPatternSize = minPatternSize;
    }

    /**
     * @return the validationCount
     */
    public int getValidationCount() {
        return validationCount;
    }

    /**
     * @param validationCount the validationCount to set
     */
    public void setValidationCount(int validationCount) {
        this.validationCount = validationCount;
    }

    /**
     * @return the weightDecreaseStep
     */
    public double getWeightDecreaseStep() {
        return weightDecreaseStep;
    }

    /**
     * @param weightDecreaseStep the weightDecreaseStep to set
     */
    public void setWeightDecreaseStep(double weightDecreaseStep) {
        this.weightDecreaseStep = weightDecreaseStep;
    }

    /**
     * @return the weightMax
     */
    public double getWeightMax() {
        return weightMax;
    }

    /**
     * @param weightMax the weightMax to set
     */
    public void setWeightMax(double weightMax) {
        this.weightMax = weightMax;
    }

    /**
     * @return the weightMin
     */
    public double getWeightMin() {
        return weightMin;
    }

    /**
     * @param weightMin the weightMin to set
     */
    public void setWeightMin(double weightMin) {
        this.weightMin = weightMin;
    }

    /**
     * @return the weightStep
     */
    public double getWeightStep() {
        return weightStep;
    }

    /**
     * @param weightStep the weightStep to set
     */
    public void setWeightStep(double weightStep) {
        this.weightStep = weightStep;
    }
    
    
}
