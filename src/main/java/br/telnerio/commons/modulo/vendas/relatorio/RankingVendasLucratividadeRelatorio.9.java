package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {

    private LocalDate periodoInicial;
    private LocalDate periodoFinal;

    private void getDadosSQLNotasFiscais(Sessao sessao, Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> mapaRegistros,
            List<Filial> filiais, Entidade entidadeEmitente, Entidade entidadeDestinatario, Produto produto,
            List<HierarquiaGrupoProduto> hierarquias, Entidade entidadeCliente, Long[] idsCfop, int tipoPromocao, Promocao promocao,
            int tipoPptMercadoria, boolean agruparPFicaTabA, Long idClassificacao, Long idFabricante, Long idMarca, Long idRegiao,
            Entidade entidadeVendedor, Long idSupervisor, Long idGerente, Long idCampanha, Long idListaProduto, Long idListaEntidade)
            throws UnicoMensagemUsuarioException {

        boolean isAtiva = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            ProdutoRN.getInstance().addSubQueryCusto(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            ProdutoRN.getInstance().addSubQueryCustoMedio(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            ProdutoRN.getInstance().addSubQueryCustoAquisicao(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            ProdutoRN.getInstance().addSubQueryCustomedioInicial(select, filiais.get(0).getId(), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        } else {
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(
                    new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(new Formula(XorStringDecoderB.decode(""))
                .mais(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {
            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
                StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[] {})));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        if (this.periodoInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
        }
        if (this.periodoFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.periodoFinal));
        }
        if (entidadeEmitente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeEmitente.getId()));
        }
        if (entidadeDestinatario != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeDestinatario.getId()));
        }
        if (entidadeCliente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeCliente.getId()));
        }
        if (hierarquias != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                    Util.getListaIds(hierarquias)));
        }
        if (idsCfop != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCfop));
        }
        if (produto != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        if (entidadeVendedor != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeVendedor.getId()));
        }

        // PPT Mercadoria
        if (tipoPptMercadoria == 1) {
            select.add(
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.getId()));
        } else if (tipoPptMercadoria == 2) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS.getId()));
        }

        // FABRICANTE
        if (!Util.longNullOuZero(idFabricante)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFabricante));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));

        }

        // MARCA
        if (!Util.longNullOuZero(idMarca)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMarca));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // REGIAO
        if (!Util.longNullOuZero(idRegiao)) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegiao));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // tipoPromocao 0, todos omite flg da promocao
        if (tipoPromocao > 0) {
            // tipoPromocao 1, com promocao
            if (tipoPromocao == 1) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
            } else {
                // filtro sem promocao
                select.add(new Condicao(OperadorLogico.E));
                select.add(new Condicao(Separador.ABRE_PARENTESIS));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
                select.add(new Condicao(OperadorLogico.OU));
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
                select.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
        }

        if (promocao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, promocao.getId()));
        }

        // CLASSIFICACAO
        if (!Util.longNullOuZero(idClassificacao)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idClassificacao));
        }

        // SUPERVISOR
        if (!Util.longNullOuZero(idSupervisor)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSupervisor));
        }

        // GERENTE
        if (!Util.longNullOuZero(idGerente)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGerente));
        }


        if (idCampanha != null && !idCampanha.equals(-1L)) {
            if (isAtiva) {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCampanha));
            } else {
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCampanha));
            }

        }

        // PAUTA
        if (!Util.longNullOuZero(idListaProduto)) {
            select.add(
                    new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto).toArray(new Long[0])));
        }

        // PAUTA ENTIDADE
        if (!Util.longNullOuZero(idListaEntidade)) {
            List<Long> idEntidades = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidade);
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idEntidades.toArray(new Long[0])));
        }

        addQueryMargemContribuicao(select);
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));

        Sql sql = new Sql(select);
        getDadosSQLAnalitico(sessao, 0, sql, mapaRegistros, filiais, agruparPFicaTabA);
        sql.close();

    }

}
