package br.telnerio.commons.cron;

public class CronExpression {

}
