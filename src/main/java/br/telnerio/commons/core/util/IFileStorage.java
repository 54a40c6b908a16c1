package br.telnerio.commons.core.util;

/**
 * Onde os XML dos documentos fiscais são guardados (disco local, nuvem ...).
 */
public interface IFileStorage {

    /** Grava o XML com o nome informado no diretório informado (sem diretório, no padrão da implementação). */
    void saveFileXML(String diretorio, String nomeArquivo, String conteudo);
}
