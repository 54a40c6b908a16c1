/*
 * Declares what each tint-machine integration must provide. The catalog imports receive an open
 * Connection, which getConnection can supply, while the quote imports take only the session and a
 * quote number or date. Quote items come back as DavItem lists. importarColorantesItensOrcamento
 * scales a color formula by fatorQuantidade for a chosen group, product, base, color and package.
 * Every method except getConnection and importarColorantesItensOrcamento can fail with
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.dispenser.DispenserBase;
import br.telnerio.commons.domain.pojo.dispenser.DispenserCor;
import br.telnerio.commons.domain.pojo.dispenser.DispenserEmbalagem;
import br.telnerio.commons.domain.pojo.dispenser.DispenserGrupo;
import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;

import java.math.BigDecimal;
import java.sql.Connection;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

/**
 * Integracao com a base de um fabricante de maquina de tintas (dispenser): importa o cadastro (grupos, produtos, bases,
 * embalagens, cores e colorantes) e os orcamentos feitos na maquina, que viram itens de DAV.
 */
public interface Dispenser {

    /** Conexao com a base do dispenser configurada na filial. */
    Connection getConnection(Sessao sessao);

    /** Orcamentos do dispenser (pelo codigo, ou a partir da data). */
    List<HashMap<String, Object>> importarOcamentos(Sessao sessao, int codigoOrcamento, LocalDate dataInicial) throws UnicoMensagemUsuarioException;

    /** Itens (produtos e colorantes) de um orcamento do dispenser. */
    List<DavItem> importarItensOcamento(Sessao sessao, int codigoOrcamento, LocalDate dataOrcamento) throws UnicoMensagemUsuarioException;

    /** Colorantes da formula da cor para o produto/base/embalagem, na quantidade do fator informado. */
    List<DavItem> importarColorantesItensOrcamento(Sessao sessao, DispenserGrupo dispenserGrupo, DispenserProduto dispenserProduto,
            DispenserBase dispenserBase, DispenserCor dispenserCor, DispenserEmbalagem dispenserEmbalagem, BigDecimal fatorQuantidade);

    /**
     * The six catalog imports share one shape: the session plus an already open connection, with
     * failures reported as UnicoMensagemUsuarioException.
     */
    void importarGrupos(Sessao sessao, Connection conn) throws UnicoMensagemUsuarioException;

    void importarProdutos(Sessao sessao, Connection conn) throws UnicoMensagemUsuarioException;

    void importarBases(Sessao sessao, Connection conn) throws UnicoMensagemUsuarioException;

    void importarEmbalagens(Sessao sessao, Connection conn) throws UnicoMensagemUsuarioException;

    void importarCores(Sessao sessao, Connection conn) throws UnicoMensagemUsuarioException;

    void importarColorantes(Sessao sessao, Connection conn) throws UnicoMensagemUsuarioException;
}
