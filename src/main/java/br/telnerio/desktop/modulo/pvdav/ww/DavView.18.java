package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

    private Long idDavOriginal;

    private final TipoDocumentoDAV tipoDocumento;

    private UnicoNumberField editTotalDocumento;

    private UnicoNumberField editCustoTotal;

    private UnicoNumberField editLucroBruto;
    private UnicoButton btnLimparEnderecoEntrega;
    
    private void atualizaDavItemAtacarejo(DavItem item, Long idPauta) {

        ProdutoPreco preco = null;

        Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());

        BigDecimal precoUnitario = (BigDecimal) item.getMapPrecoUnitarioInformadoPorPauta().getOrDefault(idPauta, BigDecimal.ZERO);

        if (idPauta != null && isAtacarejoHabilitado()) {
            preco = getPrecoAtacarejo(idPauta, produto, item.getIdEmbalagem());
        } else if (Util.bigDecimalNullOrZero(precoUnitario)) {
            ConsultaPrecoProduto cpp = getConsultaPrecoProduto(item.getIdProduto(),
                item.getVariacoes(),
                item.getIdEmbalagem(),
                idPauta,
                false);

            preco = ProdutoRN.getInstance().getPreco(cpp);
        }

        BigDecimal preco2;
        if (preco != null) {
            item.setPrecoOriginal(preco.getPreco());
            item.setIdPromocao(preco.getIdPromocao());
            if (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0 && preco.getPrecoPromocao().compareTo(preco.getPreco()) < 0) {
                item.setPreco(preco.getPrecoPromocao());
                item.setDescontoPromocao(preco.getPreco().subtract(preco.getPrecoPromocao()));
            } else {
                item.setPreco(preco.getPreco());
            }

            preco2 = calcularPrecoPorCondicaoPagamento(item.getPreco(), item.getIdPromocao());
        } else {
            item.setIdPromocao(null);
            item.setPreco(precoUnitario);
            preco2 = precoUnitario;
        }

        item.setPreco(preco2);
        item.setPrecoComAcrecimo(preco2);

        BigDecimal descontoItem = BigDecimal.ZERO;

        EntidadeDesconto desconto = null;
        if (Util.longNullOuZero(idPauta) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)) {
            descontoItem = item.getDesconto();

            if (item.getTipoValorDesconto() == TipoDescontoItem.PERCENTUAL.getId()) {
                descontoItem = Util.valorDesconto(item.getPreco()
                    .multiply(item.getQuantidade()), item.getPercentualdesconto(), 2);
            }

            if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
                desconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());

                if (desconto != null) {

                    if (desconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                        item.setTipoValorDesconto(TipoDescontoItem.PERCENTUAL.getId());
                        item.setPercentualDesconto(desconto.getPercentualDesconto());

                        descontoItem = Util.valorDesconto(item.getPreco()
                            .multiply(item.getQuantidade()), item.getPercentualdesconto(), 2);
                    } else if (desconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0) {
                        item.setTipoValorDesconto(TipoDescontoItem.VALOR.getId());

                        descontoItem = desconto.getValorDesconto();

                        item.setPercentualDesconto(Util
                            .percentual(descontoItem, item.getQuantidade().multiply(item.getPreco())));
                    }
                }
            }
        } else {
            descontoItem = BigDecimal.ZERO;
            item.setPercentualdesconto(BigDecimal.ZERO);
        }

        item.setDescontoSubTotal(BigDecimal.ZERO);
        item.setDesconto(descontoItem);

        if (!item.getMapPrecoUnitarioInformadoPorPauta().containsKey(idPauta)) {
            item.getMapPrecoUnitarioInformadoPorPauta().put(idPauta, preco2);
        }

        item.setPautaPreco(idPauta);

        DavItemCommonRN.getInstance().calcularTotalItem(item);        
    }

    private ProdutoPreco getPrecoAtacarejo(Long idPautaPreco, Produto produto, Long idEmbalagem) {
        ProdutoPreco preco = new ProdutoPreco();

        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
        if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getPreco())) {
            preco.setPreco(embalagem.getPreco());
        } else {
            if (produto != null) {

                Integer casasDecimais = produto.getCasasDecimais();
                if (casasDecimais == 0) {
                    casasDecimais = 2;
                }

                BigDecimal precoProduto = produto.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                BigDecimal precoProdutoTemp = BigDecimal.ZERO;
                BigDecimal precoProdutoFilial = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(Contexto.getInstance().getFilial().getId(), produto.getId());
                if (precoProdutoFilial != null) {
                    precoProdutoTemp = precoProdutoFilial;
                }

                precoProdutoTemp = precoProdutoTemp.setScale(casasDecimais, RoundingMode.HALF_EVEN);

                if (habilitaPrecoPorFilial()) {
                    if (precoProdutoTemp != null && precoProdutoTemp.compareTo(BigDecimal.ZERO) > 0) {
                        preco.setPreco(precoProdutoTemp);
                    } else {
                        preco.setPreco(precoProduto);
                    }
                } else {
                    preco.setPreco(precoProduto);
                }

                if (idPautaPreco != null && (idPautaPreco >= 1 && idPautaPreco <= 4 || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))) {
                    BigDecimal valor = BigDecimal.ZERO;

                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                        ProdutoPautaPreco pautaProduto = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(), Contexto.getInstance().getFilial()
                            .getId(), idPautaPreco);

                        if (pautaProduto != null) {
                            valor = pautaProduto.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                        }
                    } else {
                        valor = ((BigDecimal) BeanUtil.get(produto, new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(idPautaPreco).toString())).setScale(casasDecimais,
                            RoundingMode.HALF_EVEN);
                    }
                    
                    preco.setPreco(valor);
                }

                PromocaoCommonRN.getInstance().buscaPromocaoProduto(Contexto.getInstance().getSessao(), preco, produto.getId(), idPautaPreco, null, produto.getIdHierarquia(),
                    produto.getIdFornecedor(), produto.getIdFamilia(), null, casasDecimais, TipoPromocao.VALOR, null, false);
            }
        }

        return preco;
    }

    private boolean isPermiteBrinde() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
            if (tipoDocumento.equals(TipoDocumentoDAV.PREVENDA) || tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) || tipoDocumento.equals(TipoDocumentoDAV.DAV_OS)) {
                return true;
            }
        }
        return false;
    }

    public UnicoNumberField getEditTotalDocumento() {
        if (editTotalDocumento == null) {
            editTotalDocumento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editTotalDocumento.setEnabled(false);
        }
        return editTotalDocumento;
    }

    public UnicoNumberField getEditCustoTotal() {
        if (editCustoTotal == null) {
            editCustoTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editCustoTotal.setEnabled(false);
        }
        return editCustoTotal;
    }

    public UnicoNumberField getEditLucroBruto() {
        if (editLucroBruto == null) {
            editLucroBruto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editLucroBruto.setEnabled(false);
        }
        return editLucroBruto;
    }

   
    private void carregarEnderecoEntrega() {
        Entidade entidade = getTxtCliente().getEntidade();

        String endereco = null;
        String complemento = null;
        String cep = null;
        Long idCidade = null;
        Long idEstado = null;
        String numero = null;
        String bairro = null;
        String fone = null;
        String celular = null;

        if (entidade != null) {
            if (entidade.getEnderecoEntrega().getEndereco() != null && !entidade.getEnderecoEntrega().getEndereco().isEmpty()) {
                endereco = entidade.getEnderecoEntrega().getEndereco();
                complemento = entidade.getEnderecoEntrega().getComplemento();
                cep = entidade.getEnderecoEntrega().getCep();
                idCidade = entidade.getEnderecoEntrega().getIdCidade();
                idEstado = entidade.getEnderecoEntrega().getIdEstado();
                numero = entidade.getEnderecoEntrega().getNumero();
                bairro = entidade.getEnderecoEntrega().getBairro();
                fone = entidade.getContatoEntrega().getTelefone();
                celular = entidade.getContatoEntrega().getCelular();
            } else {
                endereco = entidade.getEndereco().getEndereco();
                complemento = entidade.getEndereco().getComplemento();
                cep = entidade.getEndereco().getCep();
                idCidade = entidade.getEndereco().getIdCidade();
                idEstado = entidade.getEndereco().getIdEstado();
                numero = entidade.getEndereco().getNumero();
                bairro = entidade.getEndereco().getBairro();
                fone = entidade.getTelefone();
                celular = entidade.getCelular();
            }
            if (isVendaProgramadaEntregaFutura()) {

                getTxtNomeCliente().setValor(entidade.getNome());

                getComboTipoPessoa().setSelectedItem(entidade.getTipoPessoa());
                if (entidade.getTipoPessoa() == TipoPessoa.FISICA) {
                    getTxtCPF().setValor(entidade.getCnpjCpf());
                } else {
                    getTxtCNPJ().setValor(entidade.getCnpjCpf());
                    getTxtIE().setValor(entidade.getInscricaoEstadual());
                }
                enableDisableComponentsEntregaFutura(false);
            }
        }

        if (!isVendaProgramadaEntregaFutura() || getCbxTipoVenda().getSelectedItem() == TipoVenda.DIRETA || entidade != null) {
            getTxtCEPEntrega().setValor(cep);
            getTxtEnderecoEntrega().setValor(endereco);
            getTxtComplementoEntrega().setValor(complemento);
            getComboEstadoEntrega().setValor(idEstado);
            getComboCidadeEntrega().setValor(idCidade);
            getTxtNumeroEnderecoEntrega().setValor(numero);
            getTxtBairroEntrega().setValor(bairro);
            getTxtFoneEntrega().setValor(fone);
            getTxtCelularEntrega().setValor(celular);
        }
    }

    public UnicoButton getBtnLimparEnderecoEntrega() {
        if (btnLimparEnderecoEntrega == null) {
            btnLimparEnderecoEntrega = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
            btnLimparEnderecoEntrega.addActionListener((evento) -> {
                limparEnderecoEntrega();
            });
        }
        return btnLimparEnderecoEntrega;
    }
    
    private void limparEnderecoEntrega() {
        
        if(isVendaProgramadaEntregaFutura()){
            getTxtNomeCliente().setValor(null);
            getComboTipoPessoa().setSelectedItem(TipoPessoa.FISICA);
            getTxtCPF().setValor(null);
            getTxtCNPJ().setValor(null);
            getTxtIE().setValor(null);
            getEditDataEntrega().setValor(null);
        }               
        
        getTxtEnderecoEntrega().setValor(null);
        getTxtCEPEntrega().setValor(null);
        getComboEstadoEntrega().setValor(null);
        getComboCidadeEntrega().setValor(null);
        getTxtNumeroEnderecoEntrega().setValor(null);
        getTxtComplementoEntrega().setValor(null);
        getTxtBairroEntrega().setValor(null);
        getTxtCelularEntrega().setValor(null);
        getTxtFoneEntrega().setValor(null);
        
    }

    public void setIdDavOriginal(Long idDavOriginal) {
        this.idDavOriginal = idDavOriginal;
    }
    

    private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboTipoRetiradaEntregaItem;    
    
    public UnicoEnumComboBox<TipoRetiradaEntregaItem> getComboTipoRetiradaEntregaItem() {
        if (comboTipoRetiradaEntregaItem == null) {
            comboTipoRetiradaEntregaItem = new UnicoEnumComboBox<>(TipoRetiradaEntregaItem.class, XorStringDecoderA.decryptWithFixedKey(""));
            TipoRetiradaEntregaItem expedicaoCarga = Contexto.getInstance().getUsuario().getExpedicaoCarga();
            if (expedicaoCarga != null) {
                comboTipoRetiradaEntregaItem.setValorDefault(EnumUtils.getPorId(TipoRetiradaEntregaItem.class, expedicaoCarga.getId()));
            } else {
                int propriedadeInt = 
                        PropriedadeRN.getInstance()
                                .getPropriedadeInt(
                                        Contexto.getInstance().getFilial(), 
                                        724);
                comboTipoRetiradaEntregaItem.setValorDefault(EnumUtils.getPorId(TipoRetiradaEntregaItem.class, propriedadeInt));
            }
            
            comboTipoRetiradaEntregaItem.addItemListener((evento) -> {
                if (Util.longNullOuZero(getFilialCombo())) {
                    setFilialCombo(Contexto.getInstance().getFilial().getId());
                }
            });
        }
        return comboTipoRetiradaEntregaItem;
    }
}
