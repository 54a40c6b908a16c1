/*
 * Abstract base for a local-base load routine. Subclasses implement executaCarga and share the
 * PdvControl and three mutable string lists through protected getters. After a successful load,
 * the caller invokes atualizarUltimaCarga to stamp the Controle record.
 */
package Sistema.BaseLocal;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotina de carga pra ser implementada.
 */
public abstract class RotinaCargaBaseLocal {
        /**
         * Directory and file-name prefix are exposed to subclasses for building import file paths.
         */
        protected static final String DIRETORIO = "importacao/";

        protected static final String ARQUIVO ="arquivo_"; 

        /**
         * The getters return these live lists, so anything a subclass adds stays visible for the
         * routine's lifetime.
         */
        private List<String> leituras = new ArrayList<String>();

        private List<String> deletes = new ArrayList<String>();

        private List<String> tabelas = new ArrayList<String>();

        private PdvControl pdvControl;

        protected RotinaCargaBaseLocal(final PdvControl apdvPdvControl) {
                pdvControl = apdvPdvControl;
        }

        public abstract boolean executaCarga(boolean forcar, boolean paf);

        /**
         * @return pdvControl
         */
        protected PdvControl getPdvControl() {
                return pdvControl;
        }

        /**
         * @return leituras
         */
        protected List<String> getLeituras() {
                return leituras;
        }
        /**
         * @return deletes
         */
        protected List<String> getDeletes() {
                return deletes;
        }
        /**
         * @return tabelas
         */
        protected List<String> getTabelas() {
                return tabelas;
        }
        /**
         * Salva no Controle a data e hora da carga.
         */
        public void atualizarUltimaCarga() throws UnicoMensagemUsuarioException {
                // Stores the current date and time as the last load in the Controle record.
                // CargaBaseLocal.fazCarga compares that date with today to skip a repeat load.
                Controle controle = ControleRN.getInstance().buscar();
                controle.setUltimaCarga(DataHoraFactory.getDataHora());
                ControleRN.getInstance().alterar(controle, pdvControl.getSessao());
        }

}
