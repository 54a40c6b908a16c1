/*
 * Builds the printable lines of a credit receipt for a sale, as a list of text lines.
 * getComprovante chooses between two paths. The first fills the finalizer's text template with
 * sale-wide values from getValoresCampos and per-installment values from getValoresDetalhes. The
 * second assembles a fixed layout from addCabecalhoClienteComprovanteCredito and
 * addParcelasComprovanteCredito, giving a client copy, a cashier copy or both. Both paths call
 * getLimiteCreditoDisponivel, which also writes limit figures back onto the Cliente it is given,
 * so later reads of that client see the refreshed limit.
 */
package evdemex.helper;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CamposComprovanteCredito;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.LimiteCreditoFormaPgmtoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evdemex.pdv.comprovantes.ComprovanteCreditoBase;
import evdemex.pdv.comprovantes.ComprovanteCreditoParam;
import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

import unnamed.XorStringDecoderB;

/**
 * Helper para montar o comprovante de credito.
 */
public class ComprovanteCreditoHelper extends ComprovanteCreditoBase {
   
    /**
     * Only hands the parameters and finalizer to ComprovanteCreditoBase; getParametros later
     * supplies the printer column width used when wrapping charge text.
     */
    public ComprovanteCreditoHelper(ComprovanteCreditoParam parametros, 
            Finalizador finalizadorPdv) {
        
        super(parametros, finalizadorPdv);
    }
    
    /**
     * A null or empty template selects the fixed layout, and a non-empty one selects the template
     * path. The fixed layout returns null for NAO_IMPRIMIR, so callers must accept a null list.
     */
    public List<String> getComprovante(Sessao sessao, Operacao operacao, 
            Finalizador finalizadorPdv) {
        
        if (Util.stringNullOrEmpty(finalizadorPdv.getModeloComprovante())) {
            
            return getComprovanteCreditoDefault(sessao, operacao, 
                    finalizadorPdv.getTipoImpressao(), finalizadorPdv.getAbreviacao());
        }
        
        return getComprovanteCustomizavel(sessao, operacao, finalizadorPdv);
    }
    
    /**
     * Fills the template line by line. A line with no per-installment field is emitted once. A
     * line holding any such field is emitted once per Pagamento, and each copy is followed by
     * getLinhasEntreParcelas lines of one space. For example, a line with the PARCELA field, three
     * payments and one line between installments yields six lines.
     */
    public List<String> getComprovanteCustomizavel(
            Sessao sessao,
            Operacao operacao,
            Finalizador finalizadorPdv) {
        
        // Ids of fields flagged isVariaPorParcela. The first pass leaves these in place so the
        // second pass can fill them separately for each installment.
        Set<String> campos = new HashSet<>();
        
        for (CamposComprovanteCredito campo : CamposComprovanteCredito.values()) {
            if (campo.isVariaPorParcela()) {
                campos.add(campo.getId());
            }
        }
        
        // Sale-wide values are built once, before the loop. This call also loads the client and
        // computes its available credit.
        Map<String, String> valoresPdv =
                getValoresCampos(sessao, operacao, finalizadorPdv.getAbreviacao());
        
        // Each match of this pattern is treated as a field id and looked up in the value maps.
        Pattern pattern = Pattern.compile(XorStringDecoderB.decode(""));
        
        String modeloComprovante = finalizadorPdv.getModeloComprovante();
        // The template is split on "\n" only, so a "\r" before a newline stays at the end of its
        // line. String.split also drops trailing empty lines.
        List<String> linhas = Arrays.asList(modeloComprovante.split("\n"));
        
        List<String> retorno = new ArrayList<>(linhas.size() + 10);
        
        for (String linha : linhas) {
            
            // Matcher.appendReplacement and appendTail write into this StringBuffer. The extra 50
            // characters are only a capacity hint for the values that get substituted in.
            StringBuffer buffer = new StringBuffer(linha.length() + 50);
            boolean campoParcelado = false;
            
            Matcher matcher = pattern.matcher(linha);
            
            while (matcher.find()) {
                String campo = linha.substring(matcher.start(), matcher.end());
                if (campos.contains(campo)) {
                    
                    campoParcelado = true;
                    // The per-installment id is written back unchanged, so the second pass finds
                    // it again in auxTexto.
                    matcher.appendReplacement(buffer, campo);
                    
                } else {
                    
                    // A field with no entry or a null value prints as empty text. Values are
                    // trimmed, and quoteReplacement keeps any '$' or '\' in them literal.
                    String valor = valoresPdv.get(campo);
                    matcher.appendReplacement(buffer, 
                            (Matcher.quoteReplacement(valor != null ? valor.trim() : "")));
                }
            }
            
            // appendTail copies the text after the last match; without it the end of the line
            // would be lost.
            matcher.appendTail(buffer);
            String auxTexto;
            
            if (!campoParcelado) {
                retorno.add(buffer.toString());
            } else {
                
                auxTexto = buffer.toString();
                
                // Each payment produces its own copy of the line, so a sale with no payments drops
                // the line entirely.
                for (Pagamento pagamento : operacao.getPagamentos()) {
                    
                    // Values are rebuilt for every payment from its Parcela form, using the
                    // operation's branch to look up the charges.
                    Map<String, String> valoresPag = 
                            getValoresDetalhes(Parcela.toParcela(pagamento), operacao.getFilial());
                    
                    buffer = new StringBuffer();
                    
                    // Rescans the line that already holds the sale-wide values, so only the
                    // per-installment ids are still left to fill.
                    matcher = pattern.matcher(auxTexto);
                    
                    while (matcher.find()) {
                        
                        String campo = auxTexto.substring(matcher.start(), matcher.end());
                        
                        // The barcode field gets the fixed text from XorStringDecoderB.decode
                        // placed before the document number. Unlike the other fields, this value
                        // is not trimmed.
                        if (campo.equals(CamposComprovanteCredito.CODIGO_BARRA.getId())) {
                            
                            matcher.appendReplacement(buffer, Matcher.quoteReplacement(
                                    XorStringDecoderB.decode("") + valoresPag.get(campo)));
                            
                        } else {
                            String valor = valoresPag.get(campo);
                            matcher.appendReplacement(buffer, 
                                    (Matcher.quoteReplacement(valor != null ? valor.trim() : "")));
                        }
                    }
                    
                    matcher.appendTail(buffer);
                    
                    retorno.add(buffer.toString());
                    
                    // The spacer lines follow every installment copy, including the last one.
                    for (int i = 0; i < finalizadorPdv.getLinhasEntreParcelas(); i++) {
                        retorno.add(" ");
                    }
                }
            }
        }
        
        return retorno;
    }

    /**
     * Maps each per-installment field id to its printed value. DOCUMENTO and CODIGO_BARRA both
     * hold the document number; the caller adds the barcode prefix separately. The value is
     * formatted with width 10, the installment number goes through Util.zeroEsquerda with 2, and
     * the charges come from buscaEncargosFinanceiros for the given branch.
     */
    private Map<String, String> getValoresDetalhes(Parcela parcela, String filial) {
        
        Map<String, String> valoresPag = new HashMap<>();
        valoresPag.put(CamposComprovanteCredito.DOCUMENTO.getId(), parcela.getDocumento());
        valoresPag.put(CamposComprovanteCredito.CODIGO_BARRA.getId(), parcela.getDocumento());
        valoresPag.put(CamposComprovanteCredito.VENCIMENTO_DOCUMENTO.getId(),
                Util.formataDataHora(parcela.getData(), ""));
        valoresPag.put(CamposComprovanteCredito.VALOR_DOCUMENTO.getId(),
                Util.formataNumero(parcela.getValor(), "", 10));
        valoresPag.put(CamposComprovanteCredito.PARCELA.getId(),
                Util.zeroEsquerda(String.valueOf(parcela.getNumero()), 2));
        valoresPag.put(CamposComprovanteCredito.ENCARGOS_FINANCEIROS.getId(),
                buscaEncargosFinanceiros(parcela, filial));
        
        return valoresPag;
    }
    
    /**
     * Maps each sale-wide field id to its value. The branch and user come from the session, and
     * the client is loaded through ClienteHelper. Payments give the total and the available
     * credit, and the seller name comes from the Entidade linked to the session user.
     */
    private Map<String, String> getValoresCampos(Sessao sessao, Operacao operacao,
            String finalizadorAbreviacao) {
        
        Filial filial = sessao.getFilial();
        Cliente cliente =
                new ClienteHelper().getCliente(operacao.getCliente(), false, false, sessao);
        
        List<Pagamento> pagamentos = operacao.getPagamentos();
        // This runs before the client limit fields below are read, because
        // getLimiteCreditoDisponivel updates the client's limit values.
        BigDecimal limiteCreditoDisponivel = getLimiteCreditoDisponivel(cliente,
                operacao.getPagamentos());
        
        // Sums getValorParcela over all payments. For example, three payments of 50.00 give
        // 150.00, which is printed for VALORES_FINALIZADORES_OPERACAO with width 12.
        BigDecimal valorTotal = BigDecimal.ZERO;
        for (Pagamento p : pagamentos) {
            valorTotal = valorTotal.add(p.getValorParcela());
        }
        
        Usuario usuario = sessao.getUsuario();
        
        // The name stays empty when there is no session user or no Entidade is found for its id.
        String nomeVendedor = "";
        if (usuario != null) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade());
            if (entidade != null) {
                nomeVendedor = entidade.getNome();
            }
        }
        
        // Sized to the number of enum fields, since at most one value is stored per field.
        Map<String, String> valoresPdv = new HashMap<>(
                CamposComprovanteCredito.values().length);
        
        valoresPdv.put(CamposComprovanteCredito.CODIGO_FILIAL.getId(), filial.getCodigo());
        valoresPdv.put(CamposComprovanteCredito.RAZAO_FILIAL.getId(), filial.getRazaoSocialCompleta());
        valoresPdv.put(CamposComprovanteCredito.CNPJ_FILIAL.getId(), filial.getCnpj());
        valoresPdv.put(CamposComprovanteCredito.NOME_FILIAL.getId(), filial.getNome());
        valoresPdv.put(CamposComprovanteCredito.TELEFONE_FILIAL.getId(),
                filial.getTelefone());
        valoresPdv.put(CamposComprovanteCredito.ENDERECO_FILIAL.getId(),
                filial.getEndereco());
        valoresPdv.put(CamposComprovanteCredito.NUMERO_ENDERECO_FILIAL.getId(),
                filial.getNumero());
        valoresPdv.put(CamposComprovanteCredito.CIDADE_FILIAL.getId(),
                filial.getCidade());
        valoresPdv.put(CamposComprovanteCredito.ESTADO_FILIAL.getId(),
                filial.getEstado());
        valoresPdv.put(CamposComprovanteCredito.IE_FILIAL.getId(),
                filial.getInscricaoEstadual());
        valoresPdv.put(CamposComprovanteCredito.CEP_FILIAL.getId(),
                filial.getCep());
        
        // For NFC-e sales the document number is built by PagamentoRN from the series and number;
        // other sales use the COO.
        if (operacao.isNfce()) {
            String numero = PagamentoRN.getInstance().getNumeroNotaNfce(operacao.getSerieNfce(),
                    operacao.getNumeroNfce());
            
            valoresPdv.put(CamposComprovanteCredito.COO_OPERACAO.getId(), numero);
        
        } else {
        valoresPdv.put(CamposComprovanteCredito.COO_OPERACAO.getId(),
                    String.valueOf(operacao.getCoo()));
        }
        
        CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance()
                .buscarPorCodigo(operacao.getCondicaoPagamento());
        // When no condition matches the code, the payment count is followed by the fixed text from
        // XorStringDecoderB.decode. For example, three payments give "3" plus that text.
        if (condicaoPagamento != null) {
            valoresPdv.put(CamposComprovanteCredito.CONDICAO_PAGAMENTO_OPERACAO.getId(),
                    condicaoPagamento.getDescricao());
        } else {
            valoresPdv.put(CamposComprovanteCredito.CONDICAO_PAGAMENTO_OPERACAO.getId(),
                    pagamentos.size() + XorStringDecoderB.decode(""));
        }
        
        valoresPdv.put(CamposComprovanteCredito.CODIGO_USUARIO.getId(),
                operacao.getUsuario());
        
        // With no session user, NOME_USUARIO has no entry, and the template path prints it as
        // empty.
        if (usuario != null) {
        valoresPdv.put(CamposComprovanteCredito.NOME_USUARIO.getId(),
                    usuario.getNome());
        }
        
        valoresPdv.put(CamposComprovanteCredito.DATA.getId(), 
                Util.formataDataHora(operacao.getData(), ""));
        valoresPdv.put(CamposComprovanteCredito.FINALIZADORES_OPERACAO.getId(), 
                finalizadorAbreviacao);
        valoresPdv.put(CamposComprovanteCredito.VALORES_FINALIZADORES_OPERACAO.getId(), 
                Util.formataNumero(valorTotal, "", 12));
        valoresPdv.put(CamposComprovanteCredito.NOME_VENDEDOR.getId(), nomeVendedor);
        
        valoresPdv.put(CamposComprovanteCredito.CODIGO_CLIENTE.getId(), cliente.getCodigo());
        valoresPdv.put(CamposComprovanteCredito.RAZAO_CLIENTE.getId(), cliente.getRazaoSocial());
        valoresPdv.put(CamposComprovanteCredito.NOME_CLIENTE.getId(), cliente.getNome());
        valoresPdv.put(CamposComprovanteCredito.CPF_CNPJ_CLIENTE.getId(), cliente.getCpfCnpj());
        valoresPdv.put(CamposComprovanteCredito.RG_CLIENTE.getId(), cliente.getRg());
        valoresPdv.put(CamposComprovanteCredito.ENDERECO_CLIENTE.getId(), cliente.getEndereco());
        valoresPdv.put(CamposComprovanteCredito.NUMERO_ENDERECO_CLIENTE.getId(), cliente.getNumero());
        valoresPdv.put(CamposComprovanteCredito.CEP_CLIENTE.getId(), cliente.getCep());
        valoresPdv.put(CamposComprovanteCredito.EMAIL_CLIENTE.getId(), cliente.getEmail());
        valoresPdv.put(CamposComprovanteCredito.CIDADE_CLIENTE.getId(), cliente.getCidade());
        valoresPdv.put(CamposComprovanteCredito.ESTADO_DO_CLIENTE.getId(), cliente.getEstado());
        valoresPdv.put(CamposComprovanteCredito.TELEFONE_CLIENTE.getId(), cliente.getTelefone());
        // Both limits are read after getLimiteCreditoDisponivel has updated the client. The
        // available value here is not clamped at zero, unlike in the fixed layout.
        valoresPdv.put(CamposComprovanteCredito.LIMITE_CREDITO_CLIENTE.getId(), 
                Util.formataNumero(cliente.getValorLimiteCredito(), "", 12));
        valoresPdv.put(CamposComprovanteCredito.LIMITE_CREDITO_DISPONIVEL_CLIENTE.getId(),
                Util.formataNumero(limiteCreditoDisponivel, "", 12));
        
        // The delivery fields reuse the client's own name, address and phone. ENDERECO_ENTREGA
        // joins the street and number with a single space.
        valoresPdv.put(CamposComprovanteCredito.NOME_ENTREGA.getId(), cliente.getNome());
        valoresPdv.put(CamposComprovanteCredito.ENDERECO_ENTREGA.getId(), 
                cliente.getEndereco() + " " + cliente.getNumero());
        valoresPdv.put(CamposComprovanteCredito.COMPLEMENTO_ENTREGA.getId(), cliente.getComplemento());
        valoresPdv.put(CamposComprovanteCredito.BAIRRO_ENTREGA.getId(), cliente.getBairro());
        valoresPdv.put(CamposComprovanteCredito.TELEFONE_ENTREGA.getId(), cliente.getTelefone());
        
        return valoresPdv;
    }

    /**
     * Fixed layout. IMPRIMIR prints the client copy and then the cashier copy,
     * IMPRIMIR_VIA_CLIENTE prints only the first, IMPRIMIR_VIA_CAIXA prints only the second, and
     * NAO_IMPRIMIR returns null. Three texts are read from PdvConfGlobalRN for the session, and an
     * empty one switches on the built-in content for its section.
     */
    public List<String> getComprovanteCreditoDefault(Sessao sessao,
            Operacao operacao, TipoImpressaoCrediario tipoImpressao, String abreviacaoFinalizador) {
        
        if (TipoImpressaoCrediario.NAO_IMPRIMIR == tipoImpressao) {
            return null;
        }
        
        String textoCabecalho = PdvConfGlobalRN.getInstance().getString(
                XorStringDecoderB.decode(""), "", sessao);
        
        String textoLimite = PdvConfGlobalRN.getInstance().getString(
                XorStringDecoderB.decode(""), "", sessao);
        
        String textoRodape = PdvConfGlobalRN.getInstance().getString(
                XorStringDecoderB.decode(""), "", sessao);
        
        boolean isImprimir = TipoImpressaoCrediario.IMPRIMIR
                == tipoImpressao;
        
        boolean isImprimirCliente = TipoImpressaoCrediario.IMPRIMIR_VIA_CLIENTE
                == tipoImpressao;
        
        boolean isImprimirPdv = TipoImpressaoCrediario.IMPRIMIR_VIA_CAIXA
                == tipoImpressao;
        
        // Each flag is true when its configured text is empty. This decides whether the limit
        // lines, the barcodes and the built-in footer are printed.
        boolean isConfigTextoDefaultCabecalho = textoCabecalho.equals("");
        boolean isConfigTextoDefaultLimite = textoLimite.equals("");
        boolean isConfigTextoDefaultRodape = textoRodape.equals("");
        
        List<String> comprovante = new ArrayList<>();
        
        Cliente cliente = new ClienteHelper()
                .getCliente(operacao.getCliente(), false, false, sessao);
        
        // This fixed line is added before and between blocks in both copies.
        String formato = XorStringDecoderB.decode("");
        
        // cupom do cliente.
        if (isImprimirCliente || isImprimir) {
            
            addCabecalhoClienteComprovanteCredito(sessao, comprovante, formato, cliente, 
                    operacao, abreviacaoFinalizador);
            
            // The limit lines appear only when no custom limit text is configured. A negative
            // available limit is printed as zero, so -20.00 prints as 0.00.
            if (isConfigTextoDefaultLimite) {
                
                BigDecimal limiteDisponivel = getLimiteCreditoDisponivel(cliente, 
                        operacao.getPagamentos());
                
                if (limiteDisponivel.compareTo(BigDecimal.ZERO) < 0) {
                    limiteDisponivel = BigDecimal.ZERO;
                }
                
                comprovante.add(XorStringDecoderB.decode("")
                        + Util.formataNumero(cliente.getValorLimiteCredito(), "", 12));
                comprovante.add(XorStringDecoderB.decode("")
                        + Util.formataNumero(limiteDisponivel, "", 12));
            }
            
            // The header flag is passed as isCodigoBarras, so the client copy prints barcodes only
            // when the header configuration is empty.
            addParcelasComprovanteCredito(comprovante, formato, cliente, operacao,
                    isConfigTextoDefaultCabecalho);
        }
        
        if (isImprimirPdv || isImprimir) {
            
            // Three empty lines separate the cashier copy from a client copy above it. For NFC-e
            // or SAT sales they are added even when the list is still empty.
            if (!Util.collectionNullOrEmpty(comprovante) || operacao.isModeloNfceOuSat()) {
                
                comprovante.add("");
                comprovante.add("");
                comprovante.add("");
            }
            
            addCabecalhoClienteComprovanteCredito(sessao, comprovante, formato, cliente, operacao,
                    abreviacaoFinalizador);
            
            // The cashier copy never prints barcodes, and its returned installment total feeds the
            // footer text.
            BigDecimal valorTotal = addParcelasComprovanteCredito(comprovante, formato, 
                    cliente, operacao, false);
            
            Filial filial = sessao.getFilial();
            
            if (isConfigTextoDefaultRodape) {
                
                comprovante.add("");
                comprovante.add(XorStringDecoderB.decode(""));
                
                // Joins the fixed texts with the branch CNPJ, the city and the total (width 15,
                // trimmed) into one string, then wraps it at 40 columns.
                comprovante.addAll(Util.wrapStr(XorStringDecoderB.decode("")
                                + filial.getCnpj() + XorStringDecoderB.decode("")
                                + filial.getCidade() + XorStringDecoderB.decode("")
                                + Util.formataNumero(valorTotal, "", 15).trim()
                                + XorStringDecoderB.decode(""), 40));
                comprovante.add("");
                comprovante.add("");
                comprovante.add("");
                comprovante.add("");
                comprovante.add(XorStringDecoderB.decode(""));
                comprovante.add(XorStringDecoderB.decode("")
                        + cliente.getNome());
                
                // A getPessoaFisicaJurica value of 1 selects one label before the CPF/CNPJ, and
                // any other value selects the other.
                if (cliente.getPessoaFisicaJurica() == 1) {
                    comprovante.add(XorStringDecoderB.decode("")
                            + cliente.getCpfCnpj());
                } else {
                    comprovante.add(XorStringDecoderB.decode("")
                            + cliente.getCpfCnpj());
                }
            } else {
                
                // With a configured footer, the document number is printed instead: the NFC-e
                // number, the CF-e number for SAT, or otherwise the COO.
                comprovante.add("");
                comprovante.add(XorStringDecoderB.decode(""));
                
                if (operacao.isModeloNfce()) {
                    
                    String numero = PagamentoRN.getInstance().getNumeroNotaNfce(operacao.getSerieNfce(),
                            operacao.getNumeroNfce());
                    
                    comprovante.add(XorStringDecoderB.decode("") + numero);
                } else if (operacao.isModeloSat()) {
                    
                    String numero = PagamentoRN.getInstance().getNumeroNotaCfe(operacao.getNumeroNfce());
                    
                    comprovante.add(XorStringDecoderB.decode("") + numero);
                } else {
                    
                    if (!operacao.isModeloNfce()) {
                    comprovante.add(XorStringDecoderB.decode("")
                                + operacao.getCoo());
                    }
                    }
                
                comprovante.add("");
                comprovante.add("");
                comprovante.add("");
                comprovante.add("");
                comprovante.add(formato);
                comprovante.add(XorStringDecoderB.decode(""));
            }
        }
        
        return comprovante;
    }
    
    /**
     * Works out the client's available credit. For each per-payment-method limit, available is the
     * limit (null counts as zero) minus that method's debt, stored under the method name, and
     * those debts are summed. The overall available is the overall limit minus the overall debt
     * not covered by the methods, and then minus the receivables and payment values of this sale.
     * For example, limit 1000 with overall debt 300, method debt 100 and 150 from this sale gives
     * 1000 − 200 − 150 = 650.
     */
    public BigDecimal getLimiteCreditoDisponivel(Cliente cliente, List<Pagamento> pagamentos) {
        
        List<LimiteCreditoFormaPgmto> pgmtos =
                LimiteCreditoFormaPgmtoCommonRN.getInstance().buscaPorCliente(cliente.getId());
        
        Map<String, BigDecimal> limiteForma = null;
        BigDecimal dividaTotal = BigDecimal.ZERO;
        
        for (LimiteCreditoFormaPgmto limite : pgmtos) {
            
            // The map is created only when the client has per-method limits; otherwise null is
            // stored on the client.
            if (limiteForma == null) {
                limiteForma = new HashMap<>();
            }
            
            LimiteCreditoEntidade atualSet = EntidadeRN.getInstance().buscaLimiteCredito(
                    cliente.getId(),
                    limite.getIdFormaPgmto());
            
            BigDecimal valorDisponivel = BigDecimal.ZERO;
            if (atualSet != null) {
                valorDisponivel = (atualSet.getLimiteCredito() == null ? BigDecimal.ZERO : atualSet.getLimiteCredito()).subtract(atualSet.getDividaTotal());
                dividaTotal = dividaTotal.add(atualSet.getDividaTotal());
            }
            limiteForma.put(limite.getFormaPgmto(), valorDisponivel);
        }
        
        // Stores the per-method available values on the client, which these callers do not read
        // back.
        cliente.setLimiteCreditoPorFormaPagamento(limiteForma);
        
        LimiteCreditoEntidade limite = EntidadeRN.getInstance()
                .buscaLimiteCredito(cliente.getId());
        // When no overall limit is found, the client's existing available value is used unchanged
        // as the starting point.
        if (limite != null) {
            cliente.setValorLimiteCredito(limite.getLimiteCredito());
            cliente.setLimiteCreditoDisponivel(
                    cliente.getValorLimiteCredito().subtract(
                            limite.getDividaTotal().subtract(dividaTotal)));
            cliente.setDividaAtiva(limite.getDividaTotal());
        }
        
        return cliente.getLimiteCreditoDisponivel()
                .subtract(TotalizadoresPdvHelper.getValorContasReceber(pagamentos))
                .subtract(PagamentoPdvHelper.getValor(pagamentos));
    }
    
    /**
     * Adds the identification block. For NFC-e or SAT sales it starts with the header lines
     * configured for the session branch. Then come fixed-prefixed lines for the branch, user,
     * client code, name, CPF/CNPJ, RG and finalizer abbreviation, followed by optional dependent
     * lines.
     */
    private void addCabecalhoClienteComprovanteCredito(
            Sessao sessao,
            List<String> comprovante,
            String formato,
            Cliente cliente,
            Operacao operacao,
            String abreviacaoFinalizador) {
        
        if (operacao.isModeloNfceOuSat()) {
            
            for (String linha : new PDVConfHelper().getCabecalhoConfigurado(
                    sessao.getFilial())) {
                
                comprovante.add("" + linha);
            }
        }
        
        comprovante.add(formato);
        comprovante.add(XorStringDecoderB.decode(""));
        comprovante.add(formato);
        comprovante.add(XorStringDecoderB.decode("") + operacao.getFilial());
        comprovante.add(XorStringDecoderB.decode("") + operacao.getUsuario());
        comprovante.add(XorStringDecoderB.decode("") + cliente.getCodigo());
        comprovante.add(XorStringDecoderB.decode("") + cliente.getNome());
        comprovante.add(XorStringDecoderB.decode("") + cliente.getCpfCnpj());
        comprovante.add(XorStringDecoderB.decode("") + cliente.getRg());
        comprovante.add(XorStringDecoderB.decode("") + abreviacaoFinalizador);
        
        // A dependent line is added when a dependent id is set, and another when a dependent name
        // is filled, so both can appear.
        if (cliente.getIdDependente() != null) {
            comprovante.add(XorStringDecoderB.decode("") + getDependete(cliente));
        }
        
        if (!Util.stringNullOrEmpty(cliente.getNomeDependente())) {
            comprovante.add(XorStringDecoderB.decode("") + cliente.getNomeDependente());
        }
    }
    
    /**
     * Returns the name of the entry in getListaDependentesUnico whose id equals the client's
     * getIdDependente, or null when none matches.
     */
    private String getDependete(Cliente cliente) {
        
        for (Cliente dependente : cliente.getListaDependentesUnico()) {
            
            if (cliente.getIdDependente().equals(dependente.getId())) {
                return dependente.getNome();
            }
        }
        return null;
    }
    
    /**
     * Adds the installment block: the date line, the down payment and a separator when it is above
     * zero, the installment count, and the column header. Then comes one line per payment with due
     * date, value and document, its wrapped charges, and an optional barcode line, then the total
     * line. It returns the summed installment values.
     */
    private BigDecimal addParcelasComprovanteCredito(
            List<String> retorno,
            String formato,
            Cliente cliente,
            Operacao operacao,
            boolean isCodigoBarras) {
        
        List<Pagamento> parcelas = operacao.getPagamentos();
        BigDecimal valorTotal = BigDecimal.ZERO;
        
        retorno.add(formato);
        retorno.add(XorStringDecoderB.decode("")
                + Util.formataDataHora(operacao.getData(),
                        XorStringDecoderB.decode("")));
        BigDecimal valorFinanceiro = TotalizadoresPdvHelper.getValorEntradaFinanciamento(operacao, false);
        // A zero or negative financing down payment prints nothing.
        if (valorFinanceiro.compareTo(BigDecimal.ZERO) > 0) {
            retorno.add(XorStringDecoderB.decode("") + Util.formataNumero(valorFinanceiro, "", 12));
            retorno.add(formato);
        }
        retorno.add(XorStringDecoderB.decode("") + parcelas.size());
        retorno.add(XorStringDecoderB.decode("")
                + Util.padr(XorStringDecoderB.decode(""), 13)
                + XorStringDecoderB.decode(""));
        
        for (Pagamento parcela : parcelas) {
            String vencimento = Util.formataDataHora(parcela.getDataVencimento(),
                    XorStringDecoderB.decode(""));
            String documento = Util.formataDocumento(parcela.getDocumento());
            String valor = Util.formataNumero(parcela.getValorParcela(),
                    "", 10);
            
            // The value formatted with width 10 sits between the due date and the document; the
            // document follows after one space.
            retorno.add(vencimento + valor + " " + documento);
            
            String encargos = buscaEncargosFinanceiros(Parcela.toParcela(parcela), operacao.getFilial());
            if (!Util.stringNullOrEmpty(encargos)) {
                // Charges are wrapped to the printer's normal column count and then followed by an
                // empty line.
                retorno.addAll(Util.wrapStr(encargos,
                        getParametros().getColunaImpressora().getNormal()));
                retorno.add("");
            }
            
            if (isCodigoBarras) {
                
                retorno.add(formataCodigoBarra(parcela.getDocumento()));
                retorno.add("");
            }
            
            // The total sums getValorParcela; for example, two installments of 75.50 give 151.00,
            // printed with width 10.
            valorTotal = valorTotal.add(parcela.getValorParcela());
        }
        
        String total = Util.formataNumero(valorTotal, "", 10);
        retorno.add(XorStringDecoderB.decode("") + total);
        
        return valorTotal;
    }

    /**
     * Places the document number between two fixed texts from XorStringDecoderB.decode and returns
     * the result as one receipt line.
     */
    private String formataCodigoBarra(String documento) {
        return XorStringDecoderB.decode("")
                + documento
                + XorStringDecoderB.decode("");
    }
}
