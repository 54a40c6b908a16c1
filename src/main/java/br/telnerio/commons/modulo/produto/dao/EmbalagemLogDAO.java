package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.EmbalagemLog;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class EmbalagemLogDAO extends AbstractDAO<EmbalagemLog> {

    public EmbalagemLog buscaUltimoRegistro(Long idProduto, Long idUnidadeMedida) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida));
    }

    public EmbalagemLog buscarLogAnteriorPorData(Long idProduto, LocalDateTime dataLimite, Long idUnidadeMedida, TipoEmbalagem tipoEmbalagem, BigDecimal preco) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataLimite), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEmbalagem.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, preco));
    }
}
