package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.EmbalagemCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EmbalagemDAO extends EmbalagemCommonDAO {

    public Embalagem buscarPorIdProdutoIdUnidadeTipo(Long idProduto, Long idUnidadeMedida, TipoEmbalagem tipo, BigDecimal quantidade) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, quantidade));
    }

    public List<Embalagem> buscarPorIdProdutoTipo(Long idProduto, TipoEmbalagem valor) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor.getId()));
    }

    public List<Embalagem> buscarListaAtivaPorTipo(Long idProduto, boolean ativa, TipoEmbalagem[] tiposEmbalagem) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ativa), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposEmbalagem));
    }

    public Embalagem buscaEmbalagemEtiqueta(Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public List<Embalagem> buscarListaPorTipo(TipoEmbalagem[] tiposEmbalagem) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposEmbalagem));
    }

    public Embalagem buscarUnidadeMedidaTributavel(Long idProduto, TipoEmbalagem[] tiposEmbalagem) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tiposEmbalagem));
    }

    public boolean possuiEmbalagemVenda(Long idProduto) {
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto)) > 0;
    }

    public List<Embalagem> buscarEmbalagemParaPrecificacao(List<PrecoProdutoDerivado> precos) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, precos.stream().map(PrecoProdutoDerivado::getId).toArray()));
    }

    public List<Embalagem> buscarEmbalagemParaPrecificacao(Long idProduto, List<Embalagem> embalagens) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, embalagens.stream().map(Embalagem::getId).toArray()));
    }

    public Embalagem buscarEmbalagemIdProdutoCodigoBarras(Long idProduto, String codigoBarras) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoBarras));
    }

    public List<Embalagem> buscarListaEmbalagemEcommerce(Long idProduto) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }
}
