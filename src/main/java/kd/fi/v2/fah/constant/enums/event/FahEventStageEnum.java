/*
 * Generation stages of an event, each giving its stored string code through getStage.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件生成阶段
 */
public enum FahEventStageEnum {
    /** 生成会计引擎数据 */
    CREATING_SL("2"),
    /** 生成总账凭证 */
    CREATING_GL("3");

    private final String stage;

    FahEventStageEnum(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
