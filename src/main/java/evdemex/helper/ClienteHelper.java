/*
 * Serves client data to the PDV. gravarCliente inserts or updates a client. The lookups turn an
 * Entidade into a Cliente through toCliente. preencherCredito then adds the limits and the block
 * state, preencherVendedorFidelidade adds the preferred seller and the loyalty points, and
 * preencherDivida adds the open receivables summed from DocumentoReceberPdv. For an unknown
 * client, getCliente returns null, while getClienteDivida returns a Cliente flagged as criticado.
 * Each fill step queries its own business-rule singletons, so one lookup issues many queries.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.EntidadeFinalizador;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.domain.regranegocio.CartaoClienteCommonRN;
import br.telnerio.commons.domain.regranegocio.LimiteCreditoFormaPgmtoCommonRN;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeBiometriaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeFinalizadorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.HistoricoBloqueioClienteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import evdemex.dto.pdv.ClienteDividaRequest;
import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.pojo.Cliente;
import evdemex.pojo.ClienteResumido;
import evdemex.pojo.DividaMensal;
import evdemex.pojo.DocumentoReceber;

import unnamed.XorStringDecoderB;

/**
 * Cliente para o PDV: cadastro (inclusão/alteração), busca por código, CPF/CNPJ ou telefone e o cliente com o limite
 * de crédito, a dívida (vencida, a vencer e por mês) e os dependentes.
 */
public class ClienteHelper {

    /**
     * Grava o cliente cadastrado no PDV; com validarDocumentoDuplicado, recusa o CPF/CNPJ de outro cliente.
     */
    public Entidade gravarCliente(Sessao sessao, Entidade entidade, boolean validarDocumentoDuplicado) throws UnicoMensagemUsuarioException {
        // The duplicate check runs only with the flag set and a non-blank CPF/CNPJ. The client's
        // own code is passed to the lookup together with the document.
        if (validarDocumentoDuplicado && !Util.stringNullOrEmpty(entidade.getCnpjCpf())
                && EntidadeRN.getInstance().isCnpjCpfCadastrado(entidade.getCnpjCpf(), entidade.getCodigo())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getCnpjCpf());
        }
        // A null id means a new record. It gets a generated unique code only when none was typed,
        // then is inserted. Otherwise alterar updates the record and keeps the code it carries.
        if (entidade.getId() == null) {
            if (Util.stringNullOrEmpty(entidade.getCodigo())) {
                entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
            }
            EntidadeRN.getInstance().incluir(entidade, sessao);
        } else {
            EntidadeRN.getInstance().alterar(entidade, sessao);
        }
        return entidade;
    }

    /**
     * A blank phone returns null without querying.
     */
    public Entidade buscarEntidadePorTelefone(String telefone) {
        if (Util.stringNullOrEmpty(telefone)) {
            return null;
        }
        return EntidadeRN.getInstance().buscarPorTelefone(telefone);
    }

    public Cliente getCliente(String codigoOuCpfCnpj, boolean porCodigo, boolean comDivida, Sessao sessao) {
        // This overload always includes the dependents.
        return getCliente(codigoOuCpfCnpj, porCodigo, comDivida, sessao, true);
    }

    /**
     * Cliente pelo código (porCodigo) ou pelo CPF/CNPJ, com o limite de crédito; comDivida traz os títulos em aberto
     * e comDependentes os dependentes. Nulo quando não há cliente.
     */
    public Cliente getCliente(String codigoOuCpfCnpj, boolean porCodigo, boolean comDivida, Sessao sessao, boolean comDependentes) {
        if (Util.stringNullOrEmpty(codigoOuCpfCnpj)) {
            return null;
        }
        // Both lookups can run whatever the flag says; the flag only sets which runs first. With
        // porCodigo the order is code, then CPF/CNPJ. Without it, the order is CPF/CNPJ, then
        // code, so "123" that matches no document is still tried as a code.
        Entidade entidade = porCodigo ? EntidadeRN.getInstance().buscarPorCodigo(codigoOuCpfCnpj) : null;
        if (entidade == null) {
            entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(codigoOuCpfCnpj);
        }
        if (entidade == null && !porCodigo) {
            entidade = EntidadeRN.getInstance().buscarPorCodigo(codigoOuCpfCnpj);
        }
        if (entidade == null) {
            return null;
        }
        Cliente cliente = toCliente(entidade);
        // Credit data is filled for every lookup. Debt and dependents are filled only on request.
        preencherCredito(cliente, entidade, sessao);
        preencherVendedorFidelidade(cliente, entidade);
        if (comDivida) {
            // Debt is computed at today's date and passes the fixed document-type filter shown.
            preencherDivida(cliente, entidade.getCodigo(), DataHoraFactory.getData(), "", sessao);
        }
        if (comDependentes) {
            List<Cliente> dependentes = new ArrayList<>();
            // a busca da entidade não carrega os dependentes
            for (EntidadeDependente dependente : EntidadeDependenteRN.getInstance().buscarListaPorEntidade(entidade.getId())) {
                // A dependent link without an id, or pointing at a missing record, is skipped
                // silently.
                Entidade pessoa = dependente.getIdDependente() == null ? null : EntidadeRN.getInstance().buscarPorId(dependente.getIdDependente());
                if (pessoa != null) {
                    Cliente c = toCliente(pessoa);
                    // Dependents get credit data and the dependent id and name, but no debt,
                    // seller or loyalty data.
                    preencherCredito(c, pessoa, sessao);
                    c.setIdDependente(pessoa.getId());
                    c.setNomeDependente(pessoa.getNome());
                    dependentes.add(c);
                }
            }
            // The list is set even when empty, so comDependentes always yields a non-null list.
            cliente.setListaDependentesUnico(dependentes);
        }
        return cliente;
    }

    /**
     * Cliente com a dívida na data do pedido, só dos tipos de documento pedidos (para o recebimento no PDV).
     */
    public Cliente getClienteDivida(ClienteDividaRequest request) {
        Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(request.getCodigoCliente());
        if (entidade == null) {
            // An unknown code returns a Cliente flagged as criticado with a message, so the PDV
            // shows a reason instead of receiving null.
            Cliente criticado = new Cliente();
            criticado.setCriticado(true);
            criticado.setCritica(XorStringDecoderB.decode(""));
            return criticado;
        }
        Cliente cliente = toCliente(entidade);
        preencherCredito(cliente, entidade, request.getSessao());
        preencherVendedorFidelidade(cliente, entidade);
        // Without a date in the request, the debt is computed at today's date.
        preencherDivida(cliente, entidade.getCodigo(), request.getData() == null ? DataHoraFactory.getData() : request.getData(),
                request.getTipoDocumentos(), request.getSessao());
        return cliente;
    }

    public List<ClienteResumido> getClientesResumidos(String nome, boolean ativo, Sessao sessao) {
        List<ClienteResumido> lista = new ArrayList<>();
        // A null name is searched as an empty string.
        for (Entidade entidade : EntidadeRN.getInstance().buscarListaClientesResumidos(nome == null ? "" : nome)) {
            // With ativo set, inactive clients are dropped. With ativo false, all clients are
            // kept.
            if (ativo && entidade.isInativo()) {
                continue;
            }
            ClienteResumido resumido = new ClienteResumido();
            resumido.setId(entidade.getId());
            resumido.setCodigo(entidade.getCodigo());
            resumido.setNome(entidade.getNome());
            resumido.setDocumento(entidade.getCnpjCpf() == null ? "" : entidade.getCnpjCpf());
            resumido.setDataNascimento(entidade.getNascimento());
            Endereco endereco = entidade.getEndereco();
            if (endereco != null) {
                // The number is appended after a fixed separator only when it is present.
                resumido.setEndereco(Util.stringNullOrEmpty(endereco.getNumero()) ? endereco.getEndereco()
                        : endereco.getEndereco() + XorStringDecoderB.decode("") + endereco.getNumero());
            }
            lista.add(resumido);
        }
        return lista;
    }

    private Cliente toCliente(Entidade entidade) {
        Cliente cliente = new Cliente();
        cliente.setId(entidade.getId());
        cliente.setCodigo(entidade.getCodigo());
        cliente.setNome(entidade.getNome());
        cliente.setRazaoSocial(entidade.getRazaoSocial());
        cliente.setCpfCnpj(entidade.getCnpjCpf());
        cliente.setCpfToken(entidade.getTokenCpf());
        cliente.setRg(entidade.getRg());
        cliente.setInscricaoEstadual(entidade.getInscricaoEstadual());
        // A legal person maps to 0, and anything else to 1, including a null person type.
        cliente.setPessoaFisicaJurica(entidade.getTipoPessoa() == TipoPessoa.JURIDICA ? 0 : 1);
        cliente.setTipoContribuinte(entidade.getTipoContribuinte());
        cliente.setDataNascimento(entidade.getNascimento());
        Endereco endereco = entidade.getEndereco();
        if (endereco != null) {
            cliente.setEndereco(endereco.getEndereco());
            cliente.setNumero(endereco.getNumero());
            cliente.setComplemento(endereco.getComplemento());
            cliente.setBairro(endereco.getBairro());
            cliente.setCep(endereco.getCep());
            cliente.setCidade(endereco.getCidade());
            cliente.setEstado(endereco.getEstado());
            cliente.setIdCidade(endereco.getIdCidade());
            cliente.setIdEstado(endereco.getIdEstado());
            cliente.setIdPais(endereco.getIdPais());
            // The IBGE code needs a second query. A null city id or a missing city leaves it null.
            Cidade cidade = endereco.getIdCidade() == null ? null : CidadeRN.getInstance().buscarPorId(endereco.getIdCidade());
            cliente.setCodigoIbgeCidade(cidade == null ? null : cidade.getCodigoIBGE());
        }
        Endereco entrega = entidade.getEnderecoEntrega();
        if (entrega != null) {
            cliente.setEntregaEndereco(entrega.getEndereco());
            cliente.setEntregaNumero(entrega.getNumero());
            cliente.setEntregaComplemento(entrega.getComplemento());
            cliente.setEntregaBairro(entrega.getBairro());
            cliente.setEntregaCep(entrega.getCep());
            cliente.setEntregaCidade(entrega.getCidade());
            cliente.setEntregaEstado(entrega.getEstado());
            cliente.setEntregaIdCidade(entrega.getIdCidade());
            cliente.setEntregaIdEstado(entrega.getIdEstado());
        }
        cliente.setTelefone(entidade.getTelefone());
        cliente.setCelular(entidade.getCelular());
        cliente.setEmail(entidade.getEmail());
        cliente.setIdCategoriaCliente(entidade.getIdCategoriaCliente());
        cliente.setIdRota(entidade.getIdRota());
        cliente.setClienteAtacarejo(entidade.isClienteAtacarejo());
        cliente.setPautaDefault(entidade.getPautaPreco());
        cliente.setInformacaoPDV(entidade.getInformacaoPdv());
        cliente.setCartaofidelidade(entidade.isCartaoFidelidade());
        cliente.setSenhaCartaoFidelidade(entidade.getSenhaCartaoFidelidade());
        cliente.setSenhaDES(entidade.getSenhaDES());
        cliente.setSenha3DES(entidade.getSenha3DES());
        // The PDV asks for a password when either cipher form is stored.
        cliente.setSolicitarSenha(!Util.stringNullOrEmpty(entidade.getSenhaDES()) || !Util.stringNullOrEmpty(entidade.getSenha3DES()));
        cliente.setDiaVencimentoCartao(entidade.getDiaVencimento());
        cliente.setDiaFechamentoCartao(entidade.getDiaLimite());
        // cartões e biometrias do cadastro: a busca da entidade não carrega essas listas
        cliente.setCartoes(CartaoClienteCommonRN.getInstance().buscarPorIdEntidade(entidade.getId()));
        cliente.setBiometrias(EntidadeBiometriaRN.getInstance().buscarListaPorEntidade(entidade.getId()));
        // finalizadores liberados ao cliente (cadastro da entidade), pelo código que o PDV compara
        for (EntidadeFinalizador liberado : EntidadeFinalizadorRN.getInstance().buscaFinalizadorPorEntidade(entidade.getId())) {
            Finalizador finalizador = FinalizadorRN.getInstance().buscarPorId(liberado.getIdFinalizador());
            if (finalizador != null && finalizador.getCodigo() != null) {
                cliente.getFinalizadores().add(finalizador.getCodigo());
            }
        }
        return cliente;
    }

    private void preencherCredito(Cliente cliente, Entidade entidade, Sessao sessao) {
        // a ação ao extrapolar o limite, da mesma propriedade que o PDV usa para o consumidor offline (o documento a
        // pagar busca o cliente sem sessão: a propriedade vem então da filial carregada)
        cliente.setAcaoLimiteExtrapolado(PropriedadeRN.getInstance().getPropriedadeInt(sessao == null ? null : sessao.getFilial(), 35));
        LimiteCreditoEntidade limite = EntidadeRN.getInstance().buscaLimiteCredito(entidade.getId());
        // Without a limit record, the general limit fields are left unset, not zeroed.
        if (limite != null) {
            cliente.setValorLimiteCredito(zeroSeNulo(limite.getLimiteCredito()));
            cliente.setLimiteCreditoDisponivel(zeroSeNulo(limite.getLimiteCreditoDisponivel()));
            cliente.setDividaAtiva(zeroSeNulo(limite.getDividaTotal()));
            cliente.setUsarLimiteCreditoPai(limite.isUsarLImiteCreidoPai());
        }
        // limite disponível por forma de pagamento, como o comprovante de crédito o monta (ComprovanteCreditoHelper)
        for (LimiteCreditoFormaPgmto forma : LimiteCreditoFormaPgmtoCommonRN.getInstance().buscaPorCliente(entidade.getId())) {
            // The map is created only when the client has at least one payment form, so a client
            // without forms keeps a null map.
            if (cliente.getLimiteCreditoPorFormaPagamento() == null) {
                cliente.setLimiteCreditoPorFormaPagamento(new HashMap<>());
            }
            LimiteCreditoEntidade limiteForma = EntidadeRN.getInstance().buscaLimiteCredito(entidade.getId(), forma.getIdFormaPgmto());
            // The value is limit minus debt for that form. A limit of 500 and a debt of 120 give
            // 380, and a debt above the limit gives a negative value. A missing record gives zero,
            // and a repeated form key overwrites the earlier entry.
            cliente.getLimiteCreditoPorFormaPagamento().put(forma.getFormaPgmto(), limiteForma == null ? BigDecimal.ZERO
                    : zeroSeNulo(limiteForma.getLimiteCredito()).subtract(zeroSeNulo(limiteForma.getDividaTotal())));
        }
        cliente.setValidadeLimiteCredito(entidade.getValidadeFinalCreditoEspecial());
        cliente.setSaldoPrePago(EntidadeRN.getInstance().getSaldoPrePago(entidade.getId()));
        // cliente bloqueado: o crédito restrito gravado no cadastro (bloquearCredito é só da tela, não vem da base)
        cliente.setClienteBloqueado(!Util.intNullOuZero(entidade.getCreditoRestrito()) || entidade.isBloquearCredito());
        if (cliente.isClienteBloqueado()) {
            // The message is a fixed text followed by the reason, which may be empty.
            cliente.setMsgClienteBloqueado(XorStringDecoderB.decode("") + getMotivoBloqueio(entidade.getId()));
        }
    }

    // o motivo do último bloqueio do cliente, como no envio do cliente bloqueado ao e-commerce
    private static String getMotivoBloqueio(Long idCliente) {
        HistoricoBloqueioCliente historico = HistoricoBloqueioClienteRN.getInstance().buscarUltimoHistoricoParaEcommercePorIdCliente(idCliente);
        // No history, a null or zero reason id, or a missing reason all end in an empty
        // description.
        MotivoBloqueioCliente motivo = historico == null || Util.longNullOuZero(historico.getIdMotivoBloqueio()) ? null
                : MotivoBloqueioClienteRN.getInstance().buscarPorId(historico.getIdMotivoBloqueio());
        return motivo == null || Util.stringNullOrEmpty(motivo.getDescricao()) ? "" : motivo.getDescricao();
    }

    /**
     * O vendedor preferencial (o representante do cliente, pelo código que o PDV procura na lista de vendedores) e,
     * no cliente com cartão fidelidade, a configuração do cartão e o saldo de pontos na data (o cartão é o código do
     * cliente, como no extrato do cartão fidelidade).
     */
    private void preencherVendedorFidelidade(Cliente cliente, Entidade entidade) {
        // A null or zero representative id leaves the default seller unset, as does a
        // representative who is not found.
        if (!Util.longNullOuZero(entidade.getIdRepresentante())) {
            Entidade representante = EntidadeRN.getInstance().buscarPorId(entidade.getIdRepresentante());
            if (representante != null) {
                cliente.setVendedorDefault(representante.getCodigo());
            }
        }
        if (entidade.isCartaoFidelidade()) {
            cliente.setCartaoFidelidadeConfig(CartaoFidelidadeConfiguracaoRN.getInstance().buscar());
            // A null balance becomes zero, so a loyalty client always has a points value.
            cliente.setPontosAcumulados(zeroSeNulo(OperacaoRN.getInstance().getSaldoCartaoFidelidade(entidade.getCodigo(), DataHoraFactory.getData())));
        }
    }

    // títulos em aberto do cliente: vencidos, a vencer, saldo com e sem encargos e a dívida por mês de vencimento
    private void preencherDivida(Cliente cliente, String codigoCliente, LocalDate data, String tipoDocumentos, Sessao sessao) {
        ListaDocumentoReceberRequest request = new ListaDocumentoReceberRequest();
        request.setCodigoCliente(codigoCliente);
        request.setData(data);
        request.setTipoDocumentos(tipoDocumentos);
        // The request carries a zero value and the given date, types and session.
        request.setValor(BigDecimal.ZERO);
        request.setSessao(sessao);
        // The same instance serves both the list below and the processing check further down.
        DocumentoReceberPdv documentoReceberPdv = new DocumentoReceberPdv();
        List<DocumentoReceber> documentos = documentoReceberPdv.getLista(request);

        BigDecimal vencido = BigDecimal.ZERO;
        BigDecimal vencer = BigDecimal.ZERO;
        BigDecimal semEncargo = BigDecimal.ZERO;
        BigDecimal comEncargo = BigDecimal.ZERO;
        Map<LocalDate, DividaMensal> porMes = new TreeMap<>();
        for (DocumentoReceber documento : documentos) {
            BigDecimal valor = zeroSeNulo(documento.getValor());
            semEncargo = semEncargo.add(valor);
            comEncargo = comEncargo.add(zeroSeNulo(documento.getValorComEncargos()));
            // Only a due date strictly before the reference date counts as overdue. A title due on
            // the date itself, or with no due date, counts as still to come.
            if (documento.getDataVencimento() != null && documento.getDataVencimento().isBefore(data)) {
                vencido = vencido.add(valor);
            } else {
                vencer = vencer.add(valor);
            }
            if (documento.getDataVencimento() != null) {
                // The keys are the first day of the month, so titles due on the 5th and on the
                // 20th of one month add to a single entry. The TreeMap keeps the months in date
                // order. Titles without a due date count in the totals but in no month.
                LocalDate mes = documento.getDataVencimento().withDayOfMonth(1);
                DividaMensal divida = porMes.computeIfAbsent(mes, m -> {
                    DividaMensal d = new DividaMensal();
                    d.setMes(m.getMonthValue());
                    d.setAno(m.getYear());
                    return d;
                });
                divida.setTomado(divida.getTomado().add(valor));
            }
        }
        cliente.setValorVencido(vencido);
        cliente.setValorVencer(vencer);
        cliente.setSaldoDevedorSemEncargo(semEncargo);
        cliente.setSaldoDevedorComEncargo(comEncargo);
        // Overdue is flagged only when the overdue sum is strictly positive.
        cliente.setFinanceiroAtraso(vencido.compareTo(BigDecimal.ZERO) > 0);
        // recebimentos do cliente ainda em processamento (ou com pendência de processamento), que a lista acima deixa de fora
        cliente.setPendenciaProcessamento(!documentoReceberPdv.getFinanceirosEmProcessamento(codigoCliente).isEmpty());
        if (cliente.isFinanceiroAtraso()) {
            // o aviso que o PDV mostra do cliente em atraso: o valor vencido
            cliente.setMsgFinanceiroAtraso(XorStringDecoderB.decode("") + Util.formataNumero(vencido.setScale(2, RoundingMode.HALF_EVEN), 10).trim());
        }
        // The values are copied in key order, so the list runs from the earliest month to the
        // latest.
        cliente.setListaDividaMensal(new ArrayList<>(porMes.values()));
    }

    private static BigDecimal zeroSeNulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
