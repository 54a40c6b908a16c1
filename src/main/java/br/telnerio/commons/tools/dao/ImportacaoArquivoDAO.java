package br.telnerio.commons.tools.dao;

public class ImportacaoArquivoDAO {

}
