package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import evlarix.regranegocio.ContaClienteItemRN;

public class ProdutoRN extends ProdutoCommonRN {

    public UnicoComboboxControler getComboCrm() {
        return new UnicoComboboxControler(getDao().getSelectComboCrm());
    }

    public UnicoComboboxControler getComboLicencas() {
        return new UnicoComboboxControler(getDao().getSelectComboLicencas());
    }

    public UnicoComboboxControler getComboProdutoModeloFichaTecnica() {
        return new UnicoComboboxControler(getDao().getSelectComboProdutoModeloFichaTecnica());
    }

    public Produto buscarPorNome(String nome) {
        return getDao().buscarPorNome(nome);
    }

    public List<HashMap<String, Object>> buscaPedidosVendaEmAberto(Long idFilial, Long idDeposito, Long idProduto, boolean somenteProduto) {
        int casasDecimais = 0;
        Produto produto;
        if ((produto = ProdutoRN.getInstance().buscarPorId(idProduto)) != null) {
            casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
        }
        List<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();
        lista.addAll(DavItemRN.getInstance().buscaVendasEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais, somenteProduto, null));
        if(!somenteProduto){
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
                lista.addAll(DavItemRN.getInstance().buscaVendasEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais, somenteProduto, TipoVenda.ENTREGA_FUTURA));
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
                lista.addAll(DavItemRN.getInstance().buscaVendasEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais, somenteProduto, TipoVenda.PROGRAMADA));
            }
            lista.addAll(OrdemServicoItemRN.getInstance().buscaOSEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais));
            lista.addAll(ContaClienteItemRN.getInstance().buscaMesasEmAberto(idProduto));
        }
        List<HashMap<String, Object>> resultado;
        // ordena pela data, mais recentes primeiro
        resultado = lista.stream().sorted((registro1, registro2) ->  Util.compararObjetos((LocalDate)registro2.get("data"), (LocalDate) registro1.get("data")))
                .collect(Collectors.toList());
        return resultado;
    }

    public BigDecimal getSaldoPedidosCompra(Long idProduto, Long idFilial) {
        return PedidoCompraRN.getInstance().getSaldoPedidosCompra(idProduto, idFilial);
    }
    
    public BigDecimal getSaldoPedidoCompra(Long idProduto, Long idFilial, int variacao) {
        return PedidoCompraRN.getInstance().getSaltoPedidoCompraPorVariacao(idProduto, idFilial, variacao);
    }

    public BigDecimal getSaldoEstoqueNaData(Long idEmpresa, Long idFilial, Long idProduto, Long idDeposito, int variacao, LocalDate data) {
        return MovimentoEstoqueRN.getInstance().getSaldoEstoqueNaData(idEmpresa, idFilial, idProduto, idDeposito, variacao, data);
    }

    public int getCasasDecimais(String valor) {
        return getDao().getCasasDecimais(valor);
    }

    public static ProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoRN.class);
    }    
    
    public List<Produto> buscarListaCustoMedioZero() {
        return getDao().buscarListaCustoMedioZero();
    }    
    
    public List<Produto> buscarListaPorFornecedorSugestaoCompra(Long idFornecedor, List<Long> ids, boolean somenteAtivos) {
        return getDao().buscarListaPorFornecedorSugestaoCompra(idFornecedor, ids, somenteAtivos);
    }    
    public List<Produto> buscarListaPorGrupoSugestaoCompra(Long idGrupo, List<Long> ids, boolean somenteAtivos) {
        return getDao().buscarListaPorGrupoSugestaoCompra(idGrupo, ids, somenteAtivos);
    }
    public List<Produto> buscarListaPorFamiliaSugestaoCompra(Long idFamilia, List<Long> ids, boolean somenteAtivos) {
        return getDao().buscarListaPorFamiliaSugestaoCompra(idFamilia, ids, somenteAtivos);
    }

    public List<Produto> buscarListaPorFornecedorGrupoFamilia(Long idFornecedor, Long idGrupo, Long idFamilia, List<Long> ids) {
        return buscarListaPorFornecedorGrupoFamilia(idFornecedor, idGrupo, idFamilia, ids, false);
    }

    public List<Produto> buscarListaPorFornecedorGrupoFamilia(Long idFornecedor, Long idGrupo, Long idFamilia, List<Long> ids, boolean somenteAtivos) {
        if (!Util.longNullOuZero(idFornecedor) && !Util.longNullOuZero(idGrupo) && !Util.longNullOuZero(idFamilia)) {
            return getDao().buscarListaPorGrupoFornecedorFamilia(idFornecedor, idGrupo, idFamilia, somenteAtivos);
        } else if (!Util.longNullOuZero(idFornecedor)) {
            return buscarListaPorFornecedorSugestaoCompra(idFornecedor, ids, somenteAtivos);
        } else if (!Util.longNullOuZero(idGrupo)) {
            return buscarListaPorGrupoSugestaoCompra(idGrupo, ids, somenteAtivos);
        } else if (!Util.longNullOuZero(idFamilia)) {
            return buscarListaPorFamiliaSugestaoCompra(idFamilia, ids, somenteAtivos);
        }
        return null;
    }

    public List<Produto> buscaListaProdutosSugestaoCompra(Filial filial,  List<Long> ids, boolean somenteAtivos) {
        return getDao().buscaListaProdutosSugestaoCompra(filial, ids, somenteAtivos);
    }
}
