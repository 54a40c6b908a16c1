/*
 * Handles a manual sale. validar checks the series, subseries, order number and date typed for a
 * manual document, refuses a combination that a database query already finds, and stores the
 * accepted values on the operation held by the shared OperacaoContexto. gerarVendaManual then
 * reloads that operation and rewrites it as a VENDA_MANUAL record carrying those stored values,
 * with printer counters zeroed, saving it inside one transaction. getProximoNumeroVendaManual
 * suggests the next order number for a series and subseries, and atualizaNumeroVendaManual passes
 * the series and subseries of a manual sale to ImpressoraFiscal. validar has to run before
 * gerarVendaManual, since the latter only copies what validar stored.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.ProximaSequencia;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDate;
import java.util.UUID;
import java.util.regex.Pattern;

public class VendaManual {

    private PdvControl pdvControl;

    private OperacaoContexto operacaoContexto;

    /**
     * Both fields are taken once from the PdvControl singleton, so each later call acts on
     * whatever operation that context holds at call time.
     */
    public VendaManual() {
        pdvControl = PdvControl.getPdvControl();
        this.operacaoContexto = pdvControl.getOperacaoContexto();
    }

    /**
     * Throws UnicoMensagemUsuarioException at the first failed check, so the operation is only
     * updated when every check and the duplicate query pass.
     */
    public void validar(String serie, String subserie, String ordem, LocalDate data) throws UnicoMensagemUsuarioException {
        Pattern patternSerie = Pattern.compile(VendaSacola.decryptText(""));

        if (Util.stringNullOrEmpty(serie)) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decryptString(""), VendaSacola.decryptText(""));
        }

        // Uppercasing happens before the pattern match, so lowercase input is matched and later
        // stored in its uppercased form.
        serie = serie.toUpperCase();

        if (!patternSerie.matcher(serie).matches()) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decryptString(""), VendaSacola.decryptText(""));
        }

        // A value that Util.string2long reads as 0 is refused just like an empty one; the order
        // number below follows the same rule.
        if (Util.stringNullOrEmpty(subserie) || Util.string2long(subserie) == 0) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decryptString(""), VendaSacola.decryptText(""));
        }

        if (Util.stringNullOrEmpty(ordem) || Util.string2long(ordem) == 0) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decryptString(""), VendaSacola.decryptText(""));
        }

        if (data == null) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decryptString(""), VendaSacola.decryptText(""));
        }
        // Today's date itself is accepted; only dates after DataHoraFactory.getData() are refused.
        if (data.compareTo(DataHoraFactory.getData()) > 0) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decryptString(""), VendaSacola.decryptText(""));
        }

        // Builds a lookup with equality conditions on the uppercased serie, the subserie and the
        // ordem, so any stored record with the same three values is found.
        USelect select = new USelect(AplicaDescontoCresceVenda.decryptString(""));
        select.add(new ColunaSQL(VendaSacola.decryptText("")));
        select.add(new Referencia(AplicaDescontoCresceVenda.decryptString("")));
        select.add(new Referencia(VendaSacola.decryptText("")));
        select.add(new Referencia(AplicaDescontoCresceVenda.decryptString("")));
        select.add(new Condicao(VendaSacola.decryptText(""), Operador.IGUAL, serie));
        select.add(new Condicao(AplicaDescontoCresceVenda.decryptString(""), Operador.IGUAL, subserie));
        select.add(new Condicao(VendaSacola.decryptText(""), Operador.IGUAL, ordem));

        Sql sql = new Sql(select);
        sql.executaQuery();

        sql.executaQuery();

        // Only whether a first row exists matters, and it is read before the Sql is closed.
        boolean next = sql.next();

        sql.close();

        // A match means this number is already in use, so the sale is refused and the operation
        // keeps its previous manual fields.
        if (next) {
            throw new UnicoMensagemUsuarioException(AplicaDescontoCresceVenda.decryptString(""), VendaSacola.decryptText(""));
        }

        // These three fields are what gerarVendaManual later copies into the saved record and into
        // its items.
        operacaoContexto.getOperacao().setManualSerie(serie);
        operacaoContexto.getOperacao().setManualSubSerie(subserie);
        operacaoContexto.getOperacao().setManualOrdem(ordem);
    }

    /**
     * Does nothing unless the context marks a manual sale with coupon; otherwise saves the
     * rewritten operation and then clears the panel's manual flag.
     */
    public void gerarVendaManual() throws UnicoMensagemUsuarioException {
        if (!operacaoContexto.isVendaManualComCupom()) {
            return;
        }
        // Read before the lambda so a single date from the sale panel feeds both the operation
        // date and the moved start and end times.
        final LocalDate data = pdvControl.getPainelVenda().getTextData().getValor();

        UnicoTransacao.persistir(() -> {
            Operacao operacao = operacaoContexto.getOperacao();
            // Works on a freshly loaded complete copy with items and payments; the context
            // operation only supplies the id, the times and the manual fields.
            Operacao procuraVenda = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getId());
            procuraVenda.setTipo(TipoOperacao.VENDA_MANUAL);
            procuraVenda.setData(data);
            // with(data) replaces the date part of the start and end times with the chosen date.
            procuraVenda.setHoraInicial(operacao.getHoraInicial().with(data));
            procuraVenda.setHoraFinal(operacao.getHoraFinal().with(data));
            procuraVenda.setSequencia(new ProximaSequencia().get(operacao));
            procuraVenda.setCro(0);
            procuraVenda.setCcfgnf(0);
            // In network mode the record is marked REPLICAR_OPERACAO; otherwise it is marked
            // OPERACAO_REPLICADA.
            procuraVenda.setReplicacao(pdvControl.isModoOperacaoRede() ? StatusReplicacao.REPLICAR_OPERACAO : StatusReplicacao.OPERACAO_REPLICADA);
            procuraVenda.setAtualizacao(1);

            procuraVenda.setManualSerie(operacao.getManualSerie());
            procuraVenda.setManualSubSerie(operacao.getManualSubSerie());
            procuraVenda.setManualOrdem(operacao.getManualOrdem());
            procuraVenda.setManual(true);
            procuraVenda.setTipoDocumento(1);
            // A new random UUID gives the saved record an identity of its own, separate from the
            // loaded one.
            procuraVenda.setUuid(UUID.randomUUID());

            // Each item takes the manual order as its note number and the manual series as its
            // note series, with COO and CCF zeroed like the payments below.
            for (Item item : procuraVenda.getItens()) {
                item.setCoo(0);
                item.setCcf(0);
                item.setNumeroNotaFiscal(operacao.getManualOrdem());
                item.setSerieNotaFiscal(operacao.getManualSerie());
                item.setTipoDocumento(1);
            }

            for (Pagamento pagamento : procuraVenda.getPagamentos()) {

                pagamento.setCoo(0);
                pagamento.setCcf(0);
                pagamento.setGnf(0);
            }
            OperacaoRN.getInstance().incluirOperacaoCompleta(procuraVenda, pdvControl.getSessao());
        });

        // Reached only after persistir returns normally.
        pdvControl.getPainelVenda().setVendaManual(false);
    }

    /**
     * Returns one more than the value read from the first row of a query filtered by the
     * uppercased series, the subseries and the VENDA_MANUAL type, ordered and limited to one row.
     * For example, a stored "41" yields "42". Returns an empty string when no row matches. serie
     * must not be null, since it is uppercased.
     */
    public String getProximoNumeroVendaManual(String serie, String subserie) {
        String numero = "";

        USelect select = new USelect(AplicaDescontoCresceVenda.decryptString(""));
        select.add(new ColunaSQL(VendaSacola.decryptText("")));
        select.add(new Referencia(AplicaDescontoCresceVenda.decryptString("")));
        select.add(new Referencia(VendaSacola.decryptText("")));
        select.add(new Referencia(AplicaDescontoCresceVenda.decryptString("")));
        select.add(new Referencia(VendaSacola.decryptText("")));
        select.add(new Condicao(AplicaDescontoCresceVenda.decryptString(""), Operador.IGUAL, serie.toUpperCase()));
        select.add(new Condicao(VendaSacola.decryptText(""), Operador.IGUAL, subserie));
        select.add(new Condicao(AplicaDescontoCresceVenda.decryptString(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
        select.add(new Ordem(VendaSacola.decryptText(""), true));
        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            String string = sql.getString(AplicaDescontoCresceVenda.decryptString(""));
            numero = String.valueOf(Util.string2int(string) + 1);
        }
        sql.close();

        return numero;
    }

    public void atualizaNumeroVendaManual() {
        // Only a VENDA_MANUAL operation writes anything; for any other type the printer values are
        // left as they are.
        if (operacaoContexto.getOperacao().getTipo() == TipoOperacao.VENDA_MANUAL) {
            ImpressoraFiscal.setValor(VendaSacola.decryptText(""), operacaoContexto.getOperacao().getManualSerie());
            ImpressoraFiscal.setValor(AplicaDescontoCresceVenda.decryptString(""), operacaoContexto.getOperacao().getManualSubSerie());
        }
    }

    // Decodes a string by XOR-ing its characters from the end, alternating between two keys.
    public static String decryptText(String x) {
        int n = 5 << 4 ^ 1 << 1;
        int length = x.length();
        char[] d = new char[length];
        int secondKey = 5 << 3;
        int firstKey = (3 ^ 5) << 3 ^ 4;
        // Walks from the last character back, XORing the last one with firstKey, the one before it
        // with secondKey, and so on. For length 3, indexes 2 and 0 use firstKey and index 1 uses
        // secondKey. An empty input returns an empty string.
        for (int z = length - 1; z >= 0; ) {
            d[z] = (char) (x.charAt(z) ^ firstKey);
            z--;
            // Ends the loop on odd lengths, right after index 0 has been handled.
            if (z < 0) {
                break;
            }
            d[z] = (char) (x.charAt(z) ^ secondKey);
            z--;
        }
        return new String(d);
    }

    /**
     * Returns its argument unchanged, as do decifrar and decode below.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decifrar(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
