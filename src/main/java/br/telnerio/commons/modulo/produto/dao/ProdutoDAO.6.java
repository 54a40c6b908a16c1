package br.telnerio.commons.modulo.produto.dao;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.dao.annotations.ExcluirFilhos;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.custo.patches.RProdutoCustoMedio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.XorStringDecoderB;

@ExcluirFilhos(tabelas = { "produtofornecedor", "produtosimilar", "produtoean", "variacao", "produtotributacaoestado", "produtoecommerce", "produtoimagemmercadolivre", "produtofretemercadolivre", "produtoatributocategoriaml" }, campos = { "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto", "idproduto" })
public class ProdutoDAO extends ProdutoCommonDAO {

    @NotNull
    private static ProdutoREST getProdutoREST(Sql sql) {
        ProdutoREST produtoREST = new ProdutoREST();
        produtoREST.setIdRepresentada(sql.getLong(""));
        produtoREST.setCodigoRepresentada(sql.getString(""));
        produtoREST.setReferencia(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setCodigoEan(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setInativo(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setDescricao(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setIdFornecedor(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta1(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta2(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta3(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPrecoPauta4(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta1(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta2(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta3(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setQuantidadePauta4(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setIdHierarquia(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setExtra1(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra2(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra3(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra4(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra5(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra6(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra7(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra8(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra9(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setExtra10(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setCasasDecimais(sql.getInt(XorStringDecoderB.decode("")));
        produtoREST.setCodigoNCM(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setKit(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setDataAlteracaoRepresentada(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setInformacaoAdicional(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setEnviaMobile(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setPodeSerBrinde(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setIdFamilia(sql.getLong(XorStringDecoderB.decode("")));
        produtoREST.setPorcentagemMaxGerarFlex(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setTipo(sql.getString(XorStringDecoderB.decode("")));
        produtoREST.setPossuiLote(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setPossuiVariacao(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setMetodoLote(EnumUtils.getPorId(MetodoLote.class, sql.getObject(XorStringDecoderB.decode(""))));
        produtoREST.setPrecoCusto(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setCustoMedio(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPorcDescontoMax(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPorcAcrescimoMax(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPodeSerFlex(sql.getInt(XorStringDecoderB.decode("")) == 1);
        produtoREST.setPorcentagemMaxFlex(sql.getBigDecimal(XorStringDecoderB.decode("")));
        produtoREST.setPorcentagemMinFlex(sql.getBigDecimal(XorStringDecoderB.decode("")));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA) && (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() || LicencaManager.getInstance().isEnterprise() || LicencaManager.getInstance().isDemonstracao())) {
            produtoREST.setIdEmpresa(sql.getLong(XorStringDecoderB.decode("")));
        }
        return produtoREST;
    }

    public List<Produto> buscarListaItemRapido(boolean contemProdutos) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        if (contemProdutos)
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));

        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    public List<RProdutoCustoMedio> buscarProdutosCalculoCustoMedioDiario(List<Long> produtosWHERE, Long idEmpresa) {
        List<RProdutoCustoMedio> retorno = new ArrayList<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        if (!Util.listNullOrEmpty(produtosWHERE)) {
            select.add(new Condicao("", Operador.CONTIDO_EM, produtosWHERE.toArray(new Long[0])));
        } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA) && !Util.longNullOuZero(idEmpresa)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            RProdutoCustoMedio p = new RProdutoCustoMedio(sql.getLong(""), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
            retorno.add(p);
        }
        sql.close();
        return retorno;
    }

    public List<Produto> pesquisaProdutos(String text, boolean buscarMateriaPrima, boolean isButtonBuscarInativos, boolean buscarComecaCom, int qtdRegistros, int paginaSelecionada, int numeroResultadosPagina) {
        List<Produto> retorno = new ArrayList<>();
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(Funcao.UPPER, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao("", Operador.DIFERENTE, ""));
        if (buscarComecaCom) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, text.toUpperCase()));
        } else {
            text = text.replace(XorStringDecoderB.decode(""), "");
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, text.toUpperCase()));
        }
        if (!buscarMateriaPrima) {
            String[] tipos = { TipoProduto.MERCADORIA_PARA_REVENDA.getId(), TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.SERVICOS.getId() };
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, tipos));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        if (!isButtonBuscarInativos) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        if (qtdRegistros > 0) {
            select.setLimit(qtdRegistros);
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.setOffset(paginaSelecionada * numeroResultadosPagina);
        select.setLimit(numeroResultadosPagina);
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo((sql.getString("")));
            retorno.add(produto);
        }
        sql.close();
        return retorno;
    }
}
