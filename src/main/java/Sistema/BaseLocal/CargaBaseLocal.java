/*
 * Decides whether a daily load of the local base is due and, if so, runs it through a
 * CargaBaseLocalUnico routine. After a successful load it installs record hashes on two tables,
 * updates a sequence from the ECF id, stamps the load time in the Controle record and purges old
 * movement rows. fazCarga reads that same Controle stamp, so stamping it is what stops a second
 * load on the same day. When the load fails, a configuration value of 1 lets the user confirm
 * going on without it.
 */
package Sistema.BaseLocal;

import Sistema.Control.PdvControl;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import evdemex.HashInclusaoExclusao;

public class CargaBaseLocal  {
 
	
    public static final int NENHUMA = 0;

    private PdvControl pdvControl;

    public CargaBaseLocal(final PdvControl pdvControl){
            this.pdvControl = pdvControl;
    }

        /**
        * Faz a carga na base local.
        * @param forcar se faz carga independente do dia.
        * @param paf se deve verificar maneira PAF-ECF.
        * @return true se a carga foi feita ou se o usuário confirmou continuar sem ela.
        * @throws UnicoMensagemUsuarioException
        */
    public boolean executa(boolean forcar, boolean paf) throws UnicoMensagemUsuarioException {
            boolean resultado = false;
            // When no load is due, the method returns false without showing anything.
            if(fazCarga()){
                    // The notice is shown only when the Evlarix parameter is on, this terminal is
                    // not the replicator, the remote client is a secondary server and that
                    // secondary base has not been loaded today.
                    if(pdvControl.isParametroEvlarix() && !pdvControl.isCaixaReplicador() && pdvControl.getRemotoClient().isServidorSecundario() && !pdvControl.getRemotoClient().isCargaBaseSecundariaFeitaHoje()){
                            pdvControl.exibeMensagem(PagamentoFechamentoCupom.decodeText(""), TerminalFactory.decodeText(""));
                    }

                    RotinaCargaBaseLocal rotina = new CargaBaseLocalUnico(pdvControl);

                    // The hash, sequence and stamp steps run only after the routine reports
                    // success. The stamp comes last, so a failure in an earlier step leaves the
                    // load due again.
                    if(rotina.executaCarga(forcar, paf)){
                            HashInclusaoExclusao.implantarHashRegistrosTabela(PagamentoFechamentoCupom.decodeText(""));
                            HashInclusaoExclusao.implantarHashRegistrosTabela(TerminalFactory.decodeText(""));
                            SGBDManager.getInstance().atualizaSequence(ConnectionSql.getConnection(), PagamentoFechamentoCupom.decodeText(""), getIdEcf());

                            rotina.atualizarUltimaCarga();

                            // Old movement is purged only after a successful load, never on the
                            // fallback path.
                            apagaMovimentoAntigo();
                            return true;
                    }else if(pdvControl.getConfiguracao().getInt(TerminalFactory.decodeText("")) == 1){
                            if(pdvControl.confirma(PagamentoFechamentoCupom.decodeText(""), TerminalFactory.decodeText(""), PagamentoFechamentoCupom.decodeText(""), false)){
                                    return true;
                            }
                            pdvControl.erroFatal(TerminalFactory.decodeText(""), PagamentoFechamentoCupom.decodeText(""));
                    }
            }
            return resultado;
    }

    private boolean fazCarga() {
            Controle controle = ControleRN.getInstance().buscar();
            // With no Controle record, no load is attempted and executa returns false.
            if(controle == null) {
                    pdvControl.getLog().escreve(Log.INFO, TerminalFactory.decodeText(""));
                    return false;
            }

            LocalDate ultimaCarga = null;
            if(controle.getUltimaCarga() != null) {
                    ultimaCarga = controle.getUltimaCarga().toLocalDate();
            }
            if(ultimaCarga == null) {
                    // A missing date falls back to 2010-01-01, so the day difference is positive
                    // and a load is due.
                    ultimaCarga = DataHoraFactory.of(2010, 1, 1);
            }

            // For example, a last load today gives 0 days, and the load is skipped if any branch
            // CNPJ exists. A last load dated in the future gives a negative count and is also
            // skipped. If no branch CNPJ exists, a load runs even when one was done today.
            if(ChronoUnit.DAYS.between(ultimaCarga, DataHoraFactory.getDataHora().toLocalDate()) <= 0 && !FilialRN.getInstance().buscarCNPJFiliais().isEmpty()){
                    return false;
            }
            return true;
    }

    /**
    * Apaga o movimento anterior à data limite configurada (por padrão 60 dias).
    */
    private void apagaMovimentoAntigo(){
            // The retention period comes from configuration and defaults to 60 days. With the
            // default, the cutoff is today minus 60 days, and that cutoff is bound as parameter 1
            // to every statement below.
            LocalDate data = DataHoraFactory.getData().minusDays(pdvControl.getConfiguracao().getInt(PagamentoFechamentoCupom.decodeText(""), 60));

            // Each of the four table names is placed between a shared prefix and suffix to build
            // one delete-style statement per table.
            String[] tabela = {TerminalFactory.decodeText(""), PagamentoFechamentoCupom.decodeText(""), TerminalFactory.decodeText(""), PagamentoFechamentoCupom.decodeText("")};
            for(int i = 0;i < tabela.length;i++){
                    Sql sql = new SqlNativo(TerminalFactory.decodeText("")+tabela[i]+PagamentoFechamentoCupom.decodeText(""));
                    sql.setDate(1, data);
                    sql.executaUpdate();
                    sql.close();
            }

            // A further statement runs with the same cutoff date after the per-table loop.
            Sql sql = new SqlNativo(TerminalFactory.decodeText(""));
            sql.setDate(1, data);
            sql.executaUpdate();
            sql.close();
    }

    private Long getIdEcf(){
            // Only the first row of the query result is read, and one column of it is returned as
            // a Long.
            Sql sql = new SqlNativo(PagamentoFechamentoCupom.decodeText(""));
            sql.executaQuery();
            sql.next();
            Long idEcf = sql.getLong(TerminalFactory.decodeText(""));
            sql.close();
            return idEcf;
    }
    /**
     * Método de decryptografia dos textos em literais do sistema.
     * @param texto Texto criptografado.
     * @return String texto decodificado.
     */
    public static String decodeText(String texto) {
		// The loop walks the text from its last character back to its first. It XORs the last
		// character, then every second one before it, with 54, and the characters in between with
		// 85. For a length of 3, index 2 uses 54, index 1 uses 85 and index 0 uses 54. Empty input
		// gives an empty string, and applying the method twice returns the original text.
		char[] c = new char[texto.length()];
		int length = texto.length() - 1;
		int aux = 85;
		int k = length;
		int m = 54;
		while (k >= 0){
			c[k] = (char)(texto.charAt(k--) ^ m);
			if (k < 0) break; 
			c[k] = (char)(texto.charAt(k) ^ aux); 
			k--; 
		}
		 
		return new String(c);
    }

	/**
	 * This method, decodeXorText, decryptString and iIiiIiIIIII return their argument unchanged.
	 */
	public static String decode(String s) {
		return s;
	}

	public static String decodeXorText(String s) {
		return s;
	}

	public static String decryptString(String s) {
		return s;
	}

	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
