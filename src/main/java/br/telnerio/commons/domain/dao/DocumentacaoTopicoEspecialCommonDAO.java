package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;

public class DocumentacaoTopicoEspecialCommonDAO extends AbstractDAO<DocumentacaoTopicoEspecial> {
}
