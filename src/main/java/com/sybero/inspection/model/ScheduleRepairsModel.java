package com.sybero.inspection.model;

/**
 * Declared by InspectionNotSubmitedActivity; none of its members are used.
 */
public class ScheduleRepairsModel {
}
