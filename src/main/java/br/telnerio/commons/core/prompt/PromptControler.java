package br.telnerio.commons.core.prompt;

public class PromptControler {
}
