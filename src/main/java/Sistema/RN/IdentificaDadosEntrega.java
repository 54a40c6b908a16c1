/*
 * Fills the current operation's delivery fields when it is a DAV delivery, or a direct delivery
 * with the ENTREGA_DIRETA feature active. One source is chosen, in priority order. First comes the
 * DAV, if it carries a delivery address. Next comes the identified client, using its delivery
 * address if set and its main address otherwise. Last come the walk-in consumer fields on the
 * operation, with city and state falling back to the branch. The chosen values are then written to
 * the operation with its setters, and fields the source does not supply are written as null.
 */
package Sistema.RN;

import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoEntregaOperacao;

import java.time.LocalDate;

import evdemex.pojo.Cliente;
import evdemex.pojo.DavPdv;

public class IdentificaDadosEntrega {

    public static void carregaDadosEntrega(OperacaoContexto operacaoContexto) {
        // True for DAV, or for DIRETA only while the ENTREGA_DIRETA feature is active; any other
        // type returns without touching the operation, so earlier delivery values stay as they
        // were.
        boolean entregaDav = TipoEntregaOperacao.DAV.equals(operacaoContexto.getOperacao().getTipoEntrega())
                || (TipoEntregaOperacao.DIRETA.equals(operacaoContexto.getOperacao().getTipoEntrega())
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENTREGA_DIRETA));

        if (!entregaDav) {
            return;
        }

        // Every local starts null and all of them are written back at the end, so a field the
        // chosen source does not fill clears the operation's previous value; for example, date,
        // DDD and observation become null outside the DAV branch.
        String entregaNome = null;
        String entregaCpfCnpj = null;
        String entregaEndereco = null;
        String entregaNumero = null;
        String entregaComplemento = null;
        String entregaBairro = null;
        String entregaTelefone = null;
        String entregaCep = null;
        String entregaCidade = null;
        String entregaEstado = null;
        Long entregaIdCidade = null;
        Long entregaIdEstado = null;
        LocalDate entregaData = null;
        String entregaDdd = null;
        String entregaObservacao = null;


        Cliente cliente = operacaoContexto.getClienteIdentificado();
        DavPdv dav;
        // The DAV wins only when its delivery address is non-empty; a DAV without one falls
        // through to the client or consumer branches. Only this branch sets date, DDD and
        // observation.
        if ((dav = operacaoContexto.getDav()) != null && !Util.stringNullOrEmpty(dav.getEntregaEndereco())) {
            entregaNome = dav.getEntregaNome();
            entregaCpfCnpj = dav.getEntregaCpfCnpj();
            entregaEndereco = dav.getEntregaEndereco();
            entregaComplemento = dav.getEntregaComplemento();
            entregaCep = dav.getEntregaCep();
            entregaBairro = dav.getEntregaBairro();
            entregaTelefone = dav.getEntregaTelefone();
            entregaNumero = dav.getEntregaNumero();
            entregaCidade = dav.getEntregaCidade();
            entregaIdCidade = dav.getEntregaIdCidade();
            entregaEstado = dav.getEntregaEstado();
            entregaIdEstado = dav.getEntregaIdEstado();
            entregaData = dav.getEntregaData();
            entregaDdd = dav.getEntregaDDD();
            entregaObservacao = dav.getEntregaObservacao();
        }
        else if (cliente != null && !Util.longNullOuZero(cliente.getId())) {
            if (!Util.stringNullOrEmpty(cliente.getEntregaEndereco())) {
                // An empty delivery name falls back to the client's own name. This branch leaves
                // CPF/CNPJ null, unlike the main-address branch below.
                entregaNome = Util.stringNullOrEmpty(cliente.getEntregaNome()) ? cliente.getNome() : cliente.getEntregaNome();
                entregaEndereco = cliente.getEntregaEndereco();
                entregaNumero = cliente.getEntregaNumero();
                entregaComplemento = cliente.getEntregaComplemento();
                entregaBairro = cliente.getEntregaBairro();
                entregaTelefone = cliente.getEntregaTelefone();
                entregaCep = cliente.getEntregaCep();
                entregaCidade = cliente.getEntregaCidade();
                entregaEstado = cliente.getEntregaEstado();
                entregaIdCidade = cliente.getEntregaIdCidade();
                entregaIdEstado = cliente.getEntregaIdEstado();
            } else {
                entregaNome = cliente.getNome();
                entregaEndereco = cliente.getEndereco();
                entregaNumero = cliente.getNumero();
                entregaComplemento = cliente.getComplemento();
                entregaBairro = cliente.getBairro();
                entregaTelefone = cliente.getTelefone();
                entregaCep = cliente.getCep();
                entregaCidade = cliente.getCidade();
                entregaEstado = cliente.getEstado();
                entregaCpfCnpj = cliente.getCpfCnpj();
                entregaIdCidade = cliente.getIdCidade();
                entregaIdEstado = cliente.getIdEstado();
            }
        } else {
            // City and state come from the context objects. Each falls back on its own to the
            // branch (filial) values, so a known city with an unknown state mixes the two sources.
            Cidade cidade = operacaoContexto.getConsumidorCidade();
            Estado estado = operacaoContexto.getConsumidorEstado();
            entregaNome = operacaoContexto.getOperacao().getConsumidorNome();
            entregaEndereco = operacaoContexto.getOperacao().getConsumidorEndereco();
            entregaNumero = operacaoContexto.getOperacao().getConsumidorNumero();
            entregaComplemento = operacaoContexto.getOperacao().getConsumidorComplemento();
            entregaBairro = operacaoContexto.getOperacao().getConsumidorBairro();
            entregaTelefone = operacaoContexto.getOperacao().getConsumidorTelefone();
            entregaCep = operacaoContexto.getOperacao().getConsumidorCep();
            entregaCpfCnpj = operacaoContexto.getOperacao().getConsumidorCpfCnpj();

            if (cidade != null) {
                entregaCidade = cidade.getNome();
                entregaIdCidade = cidade.getId();
            } else {
                entregaCidade = Contexto.getInstance().getFilial().getCidade();
                entregaIdCidade = Contexto.getInstance().getFilial().getIdCidade();
            }
            if (estado != null) {
                // The state's code, not its name, goes into the text field.
                entregaEstado = estado.getCodigo();
                entregaIdEstado = estado.getId();
            } else {
                entregaEstado = Contexto.getInstance().getFilial().getEstado();
                entregaIdEstado = Contexto.getInstance().getFilial().getIdEstado();
            }
        }

        // These writes overwrite the operation's delivery fields, including with nulls, so this
        // method should run after any manual delivery edits are meant to be discarded.
        operacaoContexto.getOperacao().setEntregaNome(entregaNome);
        operacaoContexto.getOperacao().setEntregaCpfCnpj(entregaCpfCnpj);
        operacaoContexto.getOperacao().setEntregaEndereco(entregaEndereco);
        operacaoContexto.getOperacao().setEntregaComplemento(entregaComplemento);
        operacaoContexto.getOperacao().setEntregaCep(entregaCep);
        operacaoContexto.getOperacao().setEntregaBairro(entregaBairro);
        operacaoContexto.getOperacao().setEntregaTelefone(entregaTelefone);
        operacaoContexto.getOperacao().setEntregaNumero(entregaNumero);
        operacaoContexto.getOperacao().setEntregaCep(entregaCep);
        operacaoContexto.getOperacao().setEntregaCidade(entregaCidade);
        operacaoContexto.getOperacao().setEntregaIdCidade(entregaIdCidade);
        operacaoContexto.getOperacao().setEntregaEstado(entregaEstado);
        operacaoContexto.getOperacao().setEntregaIdEstado(entregaIdEstado);
        operacaoContexto.getOperacao().setEntregaData(entregaData);
        operacaoContexto.getOperacao().setEntregaDdd(entregaDdd);
        operacaoContexto.getOperacao().setEntregaObservacao(entregaObservacao);
    }

    // XOR-decodes the text from its end, alternating between two keys
    public static String decodeString(String text) {
        int length = text.length();
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            int key = ((length - 1 - i) % 2 == 0) ? 82 : 124;
            chars[i] = (char) (text.charAt(i) ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeXorString(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodifica(String s) {
        return s;
    }
}
